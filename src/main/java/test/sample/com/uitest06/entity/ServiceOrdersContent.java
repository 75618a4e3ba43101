/*
 * Holds one order as Gson fills it, field by field, from the tasklist JSON. It is Serializable so
 * it can travel as a single Intent extra, which means every field type must stay serializable too.
 * Gson matches fields by exact name, so renaming a field silently leaves it null.
 */
package test.sample.com.uitest06.entity;

import java.io.Serializable;

/**
 * 服务单，由任务列表整个传给详情界面
 */
public class ServiceOrdersContent implements Serializable {
    /**
     * Integer rather than int, so an id missing from the JSON stays null instead of reading as 0.
     */
    private Integer serviceId;
    private Integer saleId;
    private String staffId;
    private String serviceType;
    private String remindType;
    private String serviceTime;
    private String remindContent;
    private String sendMessageTime;
    private String customerName;
    private String customerPhone2;
    private String productName;
    private String customerAddr1;

    public Integer getServiceId() {
        return serviceId;
    }

    public Integer getSaleId() {
        return saleId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getRemindType() {
        return remindType;
    }

    /**
     * This is the only setter, so remindType is the one field that can change after Gson fills the
     * object.
     */
    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public String getSendMessageTime() {
        return sendMessageTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone2() {
        return customerPhone2;
    }

    public String getProductName() {
        return productName;
    }

    public String getCustomerAddr1() {
        return customerAddr1;
    }
}
