/*
 * Gson fills this class from JSON bodies by exact field name, so the keys must stay lower-case as
 * in waittotal. Any field a body lacks stays null, so callers must handle a null count, not assume
 * 0.
 */
package test.sample.com.uitest06.entity;

import org.xutils.http.annotation.HttpResponse;

import test.sample.com.uitest06.util.JsonResponseParser;

/**
 * 员工：登录返回staffId，个人页面返回姓名和各项任务数
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StaffContent {
    /**
     * This is the only field that is read from the login answer.
     */
    private String staffId;
    private String staffName;
    private Integer waittotal;   // 待完成
    private Integer finishtotal; // 已完成
    private Integer onetotal;    // 近一个月完成
    private Integer sixtotal;    // 近六个月完成

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public Integer getWaittotal() {
        return waittotal;
    }

    public Integer getFinishtotal() {
        return finishtotal;
    }

    public Integer getOnetotal() {
        return onetotal;
    }

    public Integer getSixtotal() {
        return sixtotal;
    }
}
