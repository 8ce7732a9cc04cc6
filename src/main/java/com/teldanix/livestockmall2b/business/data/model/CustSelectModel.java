/*
 * Holds one customer account record as a flat set of text fields, each read and written through a
 * matching getter and setter with no other logic. Every value is kept as a String, including
 * counts, amounts, flags and times, so callers parse numbers and compare codes themselves. It
 * extends BaseModel and overrides getId to return its own id field. Setters do not check, trim or
 * convert their input, so null and empty strings are stored as given.
 */
package com.teldanix.livestockmall2b.business.data.model;

public class CustSelectModel extends BaseModel {
    private String allowArrears;
    private String behavior;
    private String billPeriod;//账期
    private String clickMessDt;
    private String comId;
    private String comName;
    private String createBy;
    private String createTime;
    private String deleteFlag;
    private String enable;
    private String id;
    private String isCreditPay;
    private String lateLoginTime;
    /**
     * laveCredits and useCredits are separate strings, and nothing here derives one from the
     * other. A caller that changes one must update the other itself.
     */
    private String laveCredits;
    private String loginLongToken;
    /**
     * managerCustId and managerCustName are set independently, so the pair can disagree unless
     * both are set together.
     */
    private String managerCustId;
    private String managerCustName;
    private String messFlag;
    private String overdue;
    /**
     * The value passed to setPassword is stored and returned by getPassword as is; this class
     * applies no transformation to it.
     */
    private String password;
    private String provId;
    private String provName;
    /**
     * receiveMoney and totalConsumeAmt are amounts held as text, and comparing them as Strings is
     * lexical: "100".compareTo("99") is negative because '1' sorts before '9'. Convert with new
     * BigDecimal before comparing or adding.
     */
    private String receiveMoney;
    private String remark;
    private String totalConsumeAmt;//累计消费总额
    /**
     * This count is text, so parse it before doing arithmetic: Integer.parseInt("3") + 1 gives 4,
     * while "3" + 1 gives "31".
     */
    private String unreadMsgCount;
    private String updateBy;
    private String updateTime;
    private String useCredits;//已用授信额度
    /**
     * usrAddrInfoList and usrBaseInfoList are single Strings, not collections, so this class
     * offers no element access. Any structure inside them must be parsed by the caller.
     */
    private String usrAddrInfoList;
    private String usrBaseInfoList;
    private String usrBelong;
    private String usrMp;
    private String usrName;
    private String usrStat;

    public String getAllowArrears() {
        return allowArrears;
    }

    public void setAllowArrears(String allowArrears) {
        this.allowArrears = allowArrears;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }

    public String getClickMessDt() {
        return clickMessDt;
    }

    public void setClickMessDt(String clickMessDt) {
        this.clickMessDt = clickMessDt;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    /**
     * createTime, updateTime and the other time fields are text in whatever format was set; no
     * parsing or time zone handling happens here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * Overrides BaseModel's getId, so code holding this object as a BaseModel reads this class's
     * own id field, the one written by setId below.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * No validation: a null id makes getId return null, including when it is called through the
     * BaseModel type.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIsCreditPay() {
        return isCreditPay;
    }

    public void setIsCreditPay(String isCreditPay) {
        this.isCreditPay = isCreditPay;
    }

    public String getLateLoginTime() {
        return lateLoginTime;
    }

    public void setLateLoginTime(String lateLoginTime) {
        this.lateLoginTime = lateLoginTime;
    }

    public String getLaveCredits() {
        return laveCredits;
    }

    public void setLaveCredits(String laveCredits) {
        this.laveCredits = laveCredits;
    }

    public String getLoginLongToken() {
        return loginLongToken;
    }

    public void setLoginLongToken(String loginLongToken) {
        this.loginLongToken = loginLongToken;
    }

    public String getManagerCustId() {
        return managerCustId;
    }

    public void setManagerCustId(String managerCustId) {
        this.managerCustId = managerCustId;
    }

    public String getManagerCustName() {
        return managerCustName;
    }

    public void setManagerCustName(String managerCustName) {
        this.managerCustName = managerCustName;
    }

    public String getMessFlag() {
        return messFlag;
    }

    public void setMessFlag(String messFlag) {
        this.messFlag = messFlag;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProvId() {
        return provId;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(String receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTotalConsumeAmt() {
        return totalConsumeAmt;
    }

    public void setTotalConsumeAmt(String totalConsumeAmt) {
        this.totalConsumeAmt = totalConsumeAmt;
    }

    public String getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(String unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUseCredits() {
        return useCredits;
    }

    public void setUseCredits(String useCredits) {
        this.useCredits = useCredits;
    }

    public String getUsrAddrInfoList() {
        return usrAddrInfoList;
    }

    public void setUsrAddrInfoList(String usrAddrInfoList) {
        this.usrAddrInfoList = usrAddrInfoList;
    }

    public String getUsrBaseInfoList() {
        return usrBaseInfoList;
    }

    public void setUsrBaseInfoList(String usrBaseInfoList) {
        this.usrBaseInfoList = usrBaseInfoList;
    }

    public String getUsrBelong() {
        return usrBelong;
    }

    public void setUsrBelong(String usrBelong) {
        this.usrBelong = usrBelong;
    }

    public String getUsrMp() {
        return usrMp;
    }

    public void setUsrMp(String usrMp) {
        this.usrMp = usrMp;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    /**
     * The status is a code held as text. Test it with equals rather than ==, since == compares
     * references and can be false for equal strings built at run time.
     */
    public String getUsrStat() {
        return usrStat;
    }

    public void setUsrStat(String usrStat) {
        this.usrStat = usrStat;
    }
}
