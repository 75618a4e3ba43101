/*
 * Gson reads the tasklist JSON body into this class through JsonResponseParser; the field name
 * must equal the JSON key because Gson matches by name.
 */
package test.sample.com.uitest06.entity;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

import test.sample.com.uitest06.util.JsonResponseParser;

/**
 * 任务列表：员工未完成的服务单
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ListServiceOrder {
    private List<ServiceOrdersContent> listServiceOrdersContent;

    public List<ServiceOrdersContent> getListServiceOrdersContent() {
        return listServiceOrdersContent;
    }
}
