/*
 * Holds the descriptive fields of one responding page, filled once through a nested fluent builder
 * whose shared base class carries the tag and extras values. Callers chain setters on Builder, and
 * build() hands that builder to the package-private constructor, which copies its values into
 * private fields that are then exposed only through getters.
 */
package com.meituan.metrics.laggy.respond.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PageResponseData {

    private String pageName;
    private String pageNickname;
    private String renderType;
    private String techStack;
    /**
     * Assigned once from the builder; this class offers no getter for it.
     */
    private final Map<String, String> extras;

    public final String getPageName() {
        return pageName;
    }

    public final String getPageNickname() {
        return pageNickname;
    }

    public final String getTechStack() {
        return techStack;
    }

    public final String getRenderType() {
        return renderType;
    }

    private final List<Long> timestamps = Collections.synchronizedList(new ArrayList<>());

    /**
     * Setters may be called in any order and more than once, and the last value set wins; any
     * field never set stays null in the built object.
     */
    public static final class Builder extends BaseBuilder<Builder> {
        private String pageName;
        private String pageNickname;
        private String techStack;
        private String renderType;

        public final Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public final Builder setPageNickname(String pageNickname) {
            this.pageNickname = pageNickname;
            return this;
        }

        public final Builder setTechStack(String techStack) {
            this.techStack = techStack;
            return this;
        }

        public final Builder setRenderType(String renderType) {
            this.renderType = renderType;
            return this;
        }

        public final Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public final Builder setBizTag(String bizTag) {
            this.bizTag = bizTag;
            return this;
        }

        public final PageResponseData build() {
            return new PageResponseData(this);
        }
    }

    /**
     * The self-referencing type parameter lets a subclass keep its own type through chaining; the
     * fields are protected so Builder setters can write them directly.
     */
    public static abstract class BaseBuilder<T extends BaseBuilder<T>> {
        protected String bizTag;

        protected Map<String, String> extras;

    }

    /**
     * Package-private, so outside this package instances come only from Builder.build().
     */
    PageResponseData(Builder builder) {
        String bizTag = builder.bizTag;
        pageName = builder.pageName;
        pageNickname = builder.pageNickname;
        renderType = builder.renderType;
        techStack = builder.techStack;
        extras = builder.extras;
    }
}
