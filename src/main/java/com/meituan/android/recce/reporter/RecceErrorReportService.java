package com.meituan.android.recce.reporter;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import java.util.HashMap;

public class RecceErrorReportService {
    public Call<ResponseBody> postError(String arg0, HashMap<String,String> arg1, HashMap<String,String> arg2, HashMap<String,Object> arg3) {
        return null;
    }
}
