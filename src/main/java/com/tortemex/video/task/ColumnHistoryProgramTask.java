/*
 * Fetches one page of a column's past programs and returns the parsed V6Program list together with
 * the raw response text. run builds the URL from the column id and page number. The helper
 * performs the request, parses the subChannelInfo array and saves the body in jsonString. run then
 * places both in the result object, tagged with the column id.
 */
package com.tortemex.video.task;

import android.util.Log;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.framework.util.LogUtil;
import com.tortemex.video.datainterface.DataInterface;
import com.tortemex.video.entity.V6Program;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取某个栏目的历史节目列表
 */
public class ColumnHistoryProgramTask extends AbstractAsyncTask {
    
    private String jsonString;
    
    private static final String TAG = "V6DocChannelProgramTask";
    
    public ColumnHistoryProgramTask(IMessageSender msgSender) {
        super(msgSender);
    }
    
    @Override
    protected Integer run(ResultObject resultObj, Object... args) throws Exception {
        
        // Arguments are positional: a Boolean network flag, the column id and an Integer page
        // number. A null at index 0 or 2 throws NullPointerException on unboxing.
        boolean netAttr = (Boolean) args[0];
        String channelId = (String) args[1];
        int pageCount = (Integer) args[2];
        resultObj.setResultTag(channelId);
        resultObj.setTaskType(getClass().getSimpleName());
        String url = DataInterface.getColumnHistoryPrograms(channelId, pageCount);
        
        List<V6Program> itemsList = getChannelProgramListByHttp(netAttr, url);
        LogUtil.i(TAG, "itemsList size-->" + itemsList.size() + ",channelId=" + channelId);
        
        resultObj.setResultObj(itemsList, jsonString);
        return 2002;
    }
    
    private List<V6Program> getChannelProgramListByHttp(boolean netattr, String url)
            throws RequestDataFailException, NetWorkInvilableException, JSONException {
        MyHttpClient client = new MyHttpClient();
        LogUtil.showLog(url);
        Log.d(TAG, "the url is = " + url);
        jsonString = client.getResponse(url, netattr).getDataString();
        Log.d(TAG, "返回的jsonString--->" + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        
        // A response without a subChannelInfo array throws JSONException, which propagates out of
        // run.
        List<V6Program> list = V6Program.getProgramList(jsonObject
                .getJSONArray("subChannelInfo"));
        return list;
    }
}
