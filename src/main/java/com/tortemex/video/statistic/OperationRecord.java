/*
 * Records one user operation as a line with its type, action, page, screen position and extra
 * text.
 */
package com.tortemex.video.statistic;

public class OperationRecord extends BaseRecord {

    private String type;
    private String act;
    private String page;
    private String loc;
    private String added;

    // 在构造方法中组合loc的参数，组合格式为"x,y"
    public OperationRecord(String type, String act, String page, int x, int y, String added) {
        this.type = type;
        this.act = act;
        this.page = page;
        // x=120 and y=45 give loc "120,45", which is written later as $loc=(120,45).
        this.loc = x + "," + y;
        this.added = added;
    }

    @Override
    public String getRecordContent() {
        // 日期#act#type=$act=$page=$loc=()$added=
        return getRecordTime() + "#act#" + "type=" + type + "$act=" + act + "$page=" + page + "$loc=(" + loc + ")$added=" + added;
    }
}
