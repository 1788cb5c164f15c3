/*
 * Fetches the update configuration JSON from a URL and stores it as an UpdateConfig in the result
 * object tagged with UpdateConfig.TAG. run expects the URL and a network flag as its first two
 * parameters, returns 2002 after storing the config, and lets fetch or parse errors propagate.
 */
package com.tortemex.video.task;

import com.tortemex.framework.AbstractAsyncTask;
import com.tortemex.framework.IMessageSender;
import com.tortemex.framework.ResultObject;
import com.tortemex.framework.exception.NetWorkInvilableException;
import com.tortemex.framework.exception.RequestDataFailException;
import com.tortemex.framework.net.MyHttpClient;
import com.tortemex.video.entity.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfigTask extends AbstractAsyncTask<Object> {

    /**
     * Set only by the second constructor; chooses which setResultObj overload receives the config.
     */
    private boolean isManualCheck;

    public UpdateConfigTask(IMessageSender messageSender) {
        super(messageSender);
        resultObj.setResultTag(UpdateConfig.TAG);
    }

    public UpdateConfigTask(IMessageSender messageSender,boolean isManualCheck) {
        super(messageSender);
        resultObj.setResultTag(UpdateConfig.TAG);
        this.isManualCheck = isManualCheck;
    }

    @Override
    protected Integer run(ResultObject resultObj, Object... params) throws Exception {
        // params must hold a String then a Boolean; fewer values, other types or a null flag throw
        // before any request is made.
        String url = (String) params[0];
        boolean netattr = (Boolean) params[1];
        // A manual check passes true alongside the config; otherwise the single-argument overload
        // is used.
        if(isManualCheck){
            resultObj.setResultObj(getUpdateConfig(url, netattr),isManualCheck);
        }else {
            resultObj.setResultObj(getUpdateConfig(url, netattr));
        }
        return 2002;
    }

    private UpdateConfig getUpdateConfig(String url, Boolean netattr) throws RequestDataFailException,
            NetWorkInvilableException, JSONException {
        MyHttpClient http = new MyHttpClient();
        // Request failures and malformed JSON leave as the declared exceptions before setResultObj
        // runs, so no config is stored.
        String jsonString = http.getResponse(url, netattr).getDataString();
        JSONObject json = new JSONObject(jsonString);
        UpdateConfig updateConfig = new UpdateConfig(json);
        return updateConfig;
    }

}
