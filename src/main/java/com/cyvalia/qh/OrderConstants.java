/*
 * Keeps the app's order state as process-wide mutable static strings, so one screen can write a
 * value and a later one can read it without passing objects around. The fields fall into groups:
 * an unpaid order, the current charging order, a completed order id, a WeChat payment's order id,
 * method and amount, and the My Orders tab flag. Each field has a plain static getter and setter,
 * but the fields are also public, so code may bypass the accessors. The clear methods reset one
 * group, or all of them, to the empty string. Static values do not survive a process restart.
 */
package com.cyvalia.qh;

/**
 * Holds only static state and static methods. Every caller in the process sees the same values, so
 * a write from one screen replaces what another screen set.
 */
public class OrderConstants {
    /**
     * Unpaid-order group: noPayOrderId and noPayOrderPaice, plus the five noPay fields below, hold
     * a subset of the charging fields for an order not yet paid. clearNoPayData resets exactly
     * these seven.
     */
    public static String noPayOrderId = "";
    public static String noPayOrderPaice = "";
    
    /**
     * Charging group: orderId through spec, nineteen fields in all, reset together by
     * clearChargingData. A new field here must be added to both clearChargingData and clearAll.
     */
    public static String orderId = "";
    public static String status = "";
    public static String submitDate = "";
    public static String payDate = "";
    public static String orderPrice = "";
    public static String startTime = "";
    public static String endTime = "";
    public static String chargeTime = "";
    public static String unitPrice = "";
    public static String payType = "";
    public static String rate = "";
    public static String count = "";
    public static String stationName = "";
    public static String address = "";
    public static String pkStation = "";
    public static String pkStake = "";
    public static String stationNo = "";
    public static String stakeNo = "";
    public static String spec = "";
    
    /**
     * Reset alone by clearCompletedData and also by clearAll; no other clear method touches it.
     */
    public static String completedOrderId = "";
    
    /**
     * WeChat payment group, reset by clearWXOrderInfo and by clearAll.
     */
    public static String wx_orderId = "";
    public static String wx_payMethod = "";
    public static String wx_payAmount = "";
    
    // 我的订单，当前所处标识
    public static String currentStatusFlag = "0"; // 默认为0，未支付
    
    // 未支付的数据
    public static String noPayCount = "";
    public static String noPayStationName = "";
    public static String noPayStakeNo = "";
    public static String noPayChargeTime = "";
    public static String noPaySpec = "";
    
    /**
     * Every accessor below reads or writes its static field directly, with no validation. A setter
     * given null stores null, so a later reader can no longer rely on the empty-string default.
     */
    public static String getNoPayOrderId() {
        return noPayOrderId;
    }
    
    public static void setNoPayOrderId(String noPayOrderId) {
        OrderConstants.noPayOrderId = noPayOrderId;
    }
    
    public static String getNoPayOrderPaice() {
        return noPayOrderPaice;
    }
    
    public static void setNoPayOrderPaice(String noPayOrderPaice) {
        OrderConstants.noPayOrderPaice = noPayOrderPaice;
    }
    
    /**
     * Returns the empty string, not null, until a setter or clear stores something else.
     */
    public static String getOrderId() {
        return orderId;
    }
    
    public static void setOrderId(String orderId) {
        OrderConstants.orderId = orderId;
    }
    
    public static String getStatus() {
        return status;
    }
    
    public static void setStatus(String status) {
        OrderConstants.status = status;
    }
    
    public static String getSubmitDate() {
        return submitDate;
    }
    
    public static void setSubmitDate(String submitDate) {
        OrderConstants.submitDate = submitDate;
    }
    
    public static String getPayDate() {
        return payDate;
    }
    
    public static void setPayDate(String payDate) {
        OrderConstants.payDate = payDate;
    }
    
    public static String getOrderPrice() {
        return orderPrice;
    }
    
    public static void setOrderPrice(String orderPrice) {
        OrderConstants.orderPrice = orderPrice;
    }
    
    public static String getStartTime() {
        return startTime;
    }
    
    public static void setStartTime(String startTime) {
        OrderConstants.startTime = startTime;
    }
    
    public static String getEndTime() {
        return endTime;
    }
    
    public static void setEndTime(String endTime) {
        OrderConstants.endTime = endTime;
    }
    
    public static String getChargeTime() {
        return chargeTime;
    }
    
    public static void setChargeTime(String chargeTime) {
        OrderConstants.chargeTime = chargeTime;
    }
    
    public static String getUnitPrice() {
        return unitPrice;
    }
    
    public static void setUnitPrice(String unitPrice) {
        OrderConstants.unitPrice = unitPrice;
    }
    
    public static String getPayType() {
        return payType;
    }
    
    public static void setPayType(String payType) {
        OrderConstants.payType = payType;
    }
    
    public static String getRate() {
        return rate;
    }
    
    public static void setRate(String rate) {
        OrderConstants.rate = rate;
    }
    
    public static String getCount() {
        return count;
    }
    
    public static void setCount(String count) {
        OrderConstants.count = count;
    }
    
    public static String getStationName() {
        return stationName;
    }
    
    public static void setStationName(String stationName) {
        OrderConstants.stationName = stationName;
    }
    
    public static String getAddress() {
        return address;
    }
    
    public static void setAddress(String address) {
        OrderConstants.address = address;
    }
    
    public static String getPkStation() {
        return pkStation;
    }
    
    public static void setPkStation(String pkStation) {
        OrderConstants.pkStation = pkStation;
    }
    
    public static String getStakeNo() {
        return stakeNo;
    }
    
    public static void setStakeNo(String stakeNo) {
        OrderConstants.stakeNo = stakeNo;
    }
    
    public static String getSpec() {
        return spec;
    }
    
    public static void setSpec(String spec) {
        OrderConstants.spec = spec;
    }
    
    public static String getPkStake() {
        return pkStake;
    }
    
    public static void setPkStake(String pkStake) {
        OrderConstants.pkStake = pkStake;
    }
    
    public static String getStationNo() {
        return stationNo;
    }
    
    public static void setStationNo(String stationNo) {
        OrderConstants.stationNo = stationNo;
    }
    
    public static String getNoPayCount() {
        return noPayCount;
    }
    
    public static void setNoPayCount(String noPayCount) {
        OrderConstants.noPayCount = noPayCount;
    }
    
    public static String getNoPayStationName() {
        return noPayStationName;
    }
    
    public static void setNoPayStationName(String noPayStationName) {
        OrderConstants.noPayStationName = noPayStationName;
    }
    
    public static String getNoPayStakeNo() {
        return noPayStakeNo;
    }
    
    public static void setNoPayStakeNo(String noPayStakeNo) {
        OrderConstants.noPayStakeNo = noPayStakeNo;
    }
    
    public static String getNoPayChargeTime() {
        return noPayChargeTime;
    }
    
    public static void setNoPayChargeTime(String noPayChargeTime) {
        OrderConstants.noPayChargeTime = noPayChargeTime;
    }
    
    public static String getNoPaySpec() {
        return noPaySpec;
    }
    
    public static void setNoPaySpec(String noPaySpec) {
        OrderConstants.noPaySpec = noPaySpec;
    }
    
    public static String getWx_orderId() {
        return wx_orderId;
    }
    
    public static void setWx_orderId(String wx_orderId) {
        OrderConstants.wx_orderId = wx_orderId;
    }
    
    public static String getWx_payMethod() {
        return wx_payMethod;
    }
    
    public static void setWx_payMethod(String wx_payMethod) {
        OrderConstants.wx_payMethod = wx_payMethod;
    }
    
    public static String getWx_payAmount() {
        return wx_payAmount;
    }
    
    public static void setWx_payAmount(String wx_payAmount) {
        OrderConstants.wx_payAmount = wx_payAmount;
    }
    
    public static String getCurrentStatusFlag() {
        return currentStatusFlag;
    }
    
    /**
     * No clear method resets this flag, so the value set here stays until the next call.
     */
    public static void setCurrentStatusFlag(String currentStatusFlag) {
        OrderConstants.currentStatusFlag = currentStatusFlag;
    }
    
    public static String getCompletedOrderId() {
        return completedOrderId;
    }
    
    public static void setCompletedOrderId(String completedOrderId) {
        OrderConstants.completedOrderId = completedOrderId;
    }
    
    /**
     * Resets every field in the four groups, thirty fields in all. It repeats the assignments of
     * clearNoPayData, clearChargingData, clearCompletedData and clearWXOrderInfo inline rather
     * than calling them, so each new field must be added in two places. currentStatusFlag is left
     * as it was: after setCurrentStatusFlag("2") and clearAll, getCurrentStatusFlag still returns
     * "2".
     */
    public static void clearAll() {
        
        noPayOrderId = "";
        noPayOrderPaice = "";
        noPayCount = "";
        noPayStationName = "";
        noPayStakeNo = "";
        noPayChargeTime = "";
        noPaySpec = "";
        
        orderId = "";
        status = "";
        submitDate = "";
        payDate = "";
        orderPrice = "";
        startTime = "";
        endTime = "";
        chargeTime = "";
        unitPrice = "";
        payType = "";
        rate = "";
        count = "";
        stationName = "";
        address = "";
        pkStation = "";
        pkStake = "";
        stationNo = "";
        stakeNo = "";
        spec = "";
        
        completedOrderId = "";
        
        wx_orderId = "";
        wx_payMethod = "";
        wx_payAmount = "";
        
    }
    
    /**
     * Only the charging group is reset; unpaid, completed and WeChat data survive. For example,
     * after setOrderId("A1") and setNoPayOrderId("B2"), this call leaves orderId empty while
     * noPayOrderId stays "B2".
     */
    public static void clearChargingData() {
        orderId = "";
        status = "";
        submitDate = "";
        payDate = "";
        orderPrice = "";
        startTime = "";
        endTime = "";
        chargeTime = "";
        unitPrice = "";
        payType = "";
        rate = "";
        count = "";
        stationName = "";
        address = "";
        pkStation = "";
        pkStake = "";
        stationNo = "";
        stakeNo = "";
        spec = "";
        
    }
    
    /**
     * Resets the seven unpaid-order fields and nothing else, leaving orderId and the other
     * charging fields intact.
     */
    public static void clearNoPayData() {
        noPayOrderId = "";
        noPayOrderPaice = "";
        noPayCount = "";
        noPayStationName = "";
        noPayStakeNo = "";
        noPayChargeTime = "";
        noPaySpec = "";
    }
    
    /**
     * Resets only the three WeChat payment fields and leaves every other group untouched.
     */
    public static void clearWXOrderInfo() {
        wx_orderId = "";
        wx_payMethod = "";
        wx_payAmount = "";
    }
    
    /**
     * Resets the single completed-order id, the smallest group.
     */
    public static void clearCompletedData() {
        completedOrderId = "";
    }
}
