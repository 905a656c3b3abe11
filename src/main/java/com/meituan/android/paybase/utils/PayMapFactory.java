package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 生产固定格式 Map
 */
public final class PayMapFactory {

	/**
	 * 生成 Map<String, Object> 类型 Map。
	 *
	 * @return MapBuilder<Object>
	 */
	public static MapBuilder2<Object> newBuilder() {
		return new MapBuilder2<>();
	}

	/**
	 * 生成带 cif 属性的 Map 构造器
	 *
	 * @param cif cif
	 */
	public static MapBuilder2 builderWith(Object cif) {
		MapBuilder2<Object> mapBuilder = new MapBuilder2<>();
		mapBuilder.put("cif", cif);
		return mapBuilder;
	}


	/**
	 * Map 构造器
	 *
	 * @param <T> 值类型
	 */
	public static final class MapBuilder2<T> {
		private final HashMap<String, T> params;

		public MapBuilder2() {
			this.params = new HashMap<>();
		}

		/**
		 * @param key 为空或 value 为 null 时不放入
		 */
		public final MapBuilder2<T> put(String key, T value) {
			// Empty keys and null values are skipped silently, so chained puts do not fail on
			// missing data.
			if (!TextUtils.isEmpty(key) && value != null) {
				params.put(key, value);
			}
			return this;
		}

		public final HashMap<String, T> getParams() {
			return params;
		}

		/**
		 * Prunes the builder's own map in place and returns that same instance, so getParams sees
		 * the result too. Non-string values stay, while "" and "null" in any case, e.g. "NULL",
		 * are removed.
		 */
		public final HashMap<String, T> filterValidParams() {
			HashMap<String, T> point = this.params;
			if (CollectionUtils.isMapEmpty(point)) {
				return point;
			}
			// 移除 value 为 null、空字符串或 "null" 的项
			Iterator<String> iterator = point.keySet().iterator();
			// Removal goes through the iterator so the loop does not throw
			// ConcurrentModificationException.
			while (iterator.hasNext()) {
				String key = iterator.next();
				T value2 = point.get(key);
				if (value2 != null) {
					boolean exception =
							((value2 instanceof String) && (TextUtils.isEmpty((String) value2) || "null".equalsIgnoreCase((String) value2)));
					if (!exception) {
						continue;
					}
				}
				iterator.remove();
			}
			return point;
		}

	}


}
