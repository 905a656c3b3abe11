package com.meituan.msi.context;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * An activity context that can open activities with launch options.
 */
public interface IOptionsActivityContext extends IActivityContext {
    void startActivityForResult(int requestCode, Intent intent, @Nullable Bundle bundle,
                                @Nullable IActivityResultCallBack callBack);
}
