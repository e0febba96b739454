/*
 * Assembles the JSON body of a network request through a fluent builder and serializes it to a
 * string, either in full or as a cache key that leaves out client information. The constructor
 * creates one RequestBody and gives it a ClientInfo from ClientInfo.newInstance(). Callers then
 * chain setters, each of which writes into that shared RequestBody or into its nested BizData and
 * returns the builder. build() or buildCacheKey() is called last to turn the accumulated state
 * into text through JsonUtilAlternative. The three nested classes are plain holders whose null
 * fields stand for values that were never set.
 */
package com.baidu.vip.model;

import com.baidu.vip.util.JsonUtilAlternative;
import com.baidu.vip.util.Optional;

/**
 * 网络请求Body构造器
 */
public class RequestBodyBuilder {

    /**
     * The single request object that every fluent method mutates in place and that both build
     * methods serialize. It is assigned only in the constructor, so each builder produces one
     * request, and calling build twice returns the state as it stands at each call, including all
     * changes made in between.
     */
    private RequestBody requestBody;


    /**
     * The RequestBody must exist before init() runs, because init() writes the client information
     * into it; swapping the two lines would dereference a null field.
     */
    public RequestBodyBuilder() {
        requestBody = new RequestBody();
        init();
    }

    /**
     * Returns the live object rather than a snapshot, so fields that have no fluent method, such
     * as bduss, baiduid or config, can be set here and will appear in the next build() output.
     */
    public RequestBody getRequestBody() {
        return requestBody;
    }

    /**
     * Replaces the blank ClientInfo made by the RequestBody constructor with one from
     * ClientInfo.newInstance(), so every request starts with the client app version already filled
     * in.
     */
    private void init() {
        ClientInfo clientInfo = ClientInfo.newInstance();
        requestBody.setClientInfo(clientInfo);

    }

    /**
     * Sets the top-level id on RequestBody; BizData has its own id field, which no method of this
     * builder writes.
     */
    public RequestBodyBuilder id(String id) {
        requestBody.setId(id);
        return this;
    }

    public RequestBodyBuilder idType(Long idType) {
        requestBody.setIdType(idType);
        return this;
    }

    /**
     * Stores the caller's array reference without copying it, so any change to the array before
     * build() shows up in the serialized output.
     */
    public RequestBodyBuilder msgIdList(long[] msgIdList) {
        requestBody.setMsgIdList(msgIdList);
        return this;
    }

    /**
     * The primitive is boxed into RequestBody's Boolean field, so once this is called the field
     * holds true or false; if it is never called, the field stays null.
     */
    public RequestBodyBuilder isAllMsg(boolean isAllMsg) {
        requestBody.setAllMsg(isAllMsg);
        return this;
    }

    public RequestBodyBuilder visible(String visible) {
        requestBody.setVisible(visible);
        return this;
    }

    /**
     * Takes a Long and writes the top-level pageNo, while the Integer overload further down writes
     * BizData.pageNo. Java picks between them by argument type: pageNo(1L) lands on RequestBody,
     * and pageNo(1) boxes the int to Integer and lands on BizData.
     */
    public RequestBodyBuilder pageNo(Long pageNo) {
        requestBody.setPageNo(pageNo);
        return this;
    }

    /**
     * Long overload for the top-level page size; pageSize(20) with an int literal resolves to the
     * Integer overload and writes BizData.pageSize instead.
     */
    public RequestBodyBuilder pageSize(Long pageSize) {
        requestBody.setPageSize(pageSize);
        return this;
    }

    public RequestBodyBuilder msgType(Long msgType) {
        requestBody.setMsgType(msgType);
        return this;
    }

    public RequestBodyBuilder isRead(String isRead) {
        requestBody.setIsRead(isRead);
        return this;
    }

    /**
     * This and every later method that calls getBizData() write into the nested BizData. They need
     * that object to be non-null, which holds from construction until a caller passes null to
     * bizData(BizData).
     */
    public RequestBodyBuilder itemId(String itemId) {
        requestBody.getBizData().setItemId(itemId);
        return this;
    }

    public RequestBodyBuilder pageCode(String pageCode) {
        requestBody.getBizData().setPageCode(pageCode);
        return this;
    }

    public RequestBodyBuilder checkPageTime(String checkPageTime) {
        requestBody.getBizData().setCheckPageTime(checkPageTime);
        return this;
    }

    public RequestBodyBuilder isUsed(String isUsed) {
        requestBody.getBizData().setIsUsed(isUsed);
        return this;
    }

    public RequestBodyBuilder deviceUDID() {

        return this;
    }

    public RequestBodyBuilder signature() {


        return null;
    }

    /**
     * 判断接口是否需要签名
     */
    public boolean shouldSignature() {
        return signature;
    }

    /**
     * Starts as false and is returned by shouldSignature(); no method shown in this builder
     * assigns it.
     */
    private boolean signature;

    /**
     * 生成json字符串
     */
    public String build() {

        // An absent Optional from the serializer is turned into an empty string, so callers get ""
        // rather than null when serialization yields nothing.
        Optional<String> optionalRequestBody = JsonUtilAlternative.toJson(requestBody);
        return optionalRequestBody.isPresent() ? optionalRequestBody.get() : "";
    }

    /**
     * 客户端信息可能会变化，所以生成缓存key时先清除客户端信息，生成后再把客户端信息填回
     */
    public String buildCacheKey(){
        // The current ClientInfo is kept in a local variable before the field is cleared, because
        // it has to be written back once serialization is done.
        ClientInfo clientInfo = requestBody.getClientInfo();
        requestBody.setClientInfo(null);
        Optional<String> optionalRequestBody = JsonUtilAlternative.toJson(requestBody);
        // Restoring before the return means that, whenever toJson returns normally and whether or
        // not its Optional holds a value, the builder ends up in the same state it was in before
        // the call, so a later build() still includes the client information.
        requestBody.setClientInfo(clientInfo);
        return optionalRequestBody.isPresent() ? optionalRequestBody.get() : "";
    }




    public static String secretKey;




    /**
     * This group of BizData setters keeps no state of its own in the builder; each value goes
     * straight into whichever BizData instance the request holds at the moment of the call.
     */
    public RequestBodyBuilder skuId(String skuId) {
        requestBody.getBizData().setSkuId(skuId);
        return this;
    }


    /**
     * The int is boxed into BizData's Integer field, so calling skuNum(0) sends an explicit 0,
     * while never calling it leaves the field null.
     */
    public RequestBodyBuilder skuNum(int skuNum) {
        requestBody.getBizData().setSkuNum(skuNum);
        return this;
    }

    public RequestBodyBuilder skuType(int skuType) {
        requestBody.getBizData().setSkuType(skuType);
        return this;
    }

    /**
     * As with msgIdList, the array reference is stored as is, and later changes to its elements
     * are serialized.
     */
    public RequestBodyBuilder skuIds(String[] skuIds) {
        requestBody.getBizData().setSkuIds(skuIds);
        return this;
    }


    public RequestBodyBuilder receiverName(String receiverName) {
        requestBody.getBizData().setReceiverName(receiverName);
        return this;
    }

    /**
     * The primitive long is boxed into BizData's Long field, so once this is called the field is
     * no longer null.
     */
    public RequestBodyBuilder minimumRegionId(long minimumRegionId) {
        requestBody.getBizData().setMinimumRegionId(minimumRegionId);
        return this;
    }

    public RequestBodyBuilder zipCode(String zipCode) {
        requestBody.getBizData().setZipCode(zipCode);
        return this;
    }


    public RequestBodyBuilder receiverMobile(String receiverMobile) {
        requestBody.getBizData().setReceiverMobile(receiverMobile);
        return this;
    }


    public RequestBodyBuilder receiverTelephone(String receiverTelephone) {
        requestBody.getBizData().setReceiverTelephone(receiverTelephone);
        return this;
    }
    public RequestBodyBuilder longitude(String longitude) {
        requestBody.getBizData().setLongitude(longitude);
        return this;
    }

    public RequestBodyBuilder latitude(String latitude) {
        requestBody.getBizData().setLatitude(latitude);
        return this;
    }


    /**
     * The primitive is boxed into BizData's Boolean field; if the method is never called, the
     * field stays null rather than false.
     */
    public RequestBodyBuilder isDefault(boolean isDefault) {
        requestBody.getBizData().setIsDefault(isDefault);
        return this;
    }

    /**
     * Writes the top-level requestToken on RequestBody, not a field inside BizData.
     */
    public RequestBodyBuilder token(String token) {
        requestBody.setRequestToken(token);
        return this;
    }

    public RequestBodyBuilder filterType(long filterType) {
        requestBody.getBizData().setFilterType(filterType);
        return this;
    }

    public RequestBodyBuilder newSkuNum(long newSkuNum) {
        requestBody.getBizData().setNewSkuNum(newSkuNum);
        return this;
    }

    public RequestBodyBuilder status(int status) {
        requestBody.getBizData().setStatus(status);
        return this;
    }

    public RequestBodyBuilder couponCode(String couponCode) {
        requestBody.getBizData().setCouponCode(couponCode);
        return this;
    }

    /**
     * Swaps out the whole BizData, so values set earlier through the per-field methods are
     * dropped. For example, skuId("a").bizData(b).skuNum(2) serializes b with skuNum 2 and without
     * skuId "a". Passing null makes every later BizData setter throw a NullPointerException.
     */
    public RequestBodyBuilder bizData(BizData bizData) {
        requestBody.setBizData(bizData);
        return this;
    }

    public RequestBodyBuilder refundNo(String refundNo) {
        requestBody.getBizData().setRefundNo(refundNo);
        return this;
    }

    /**
     * Integer overload that writes BizData.pageNo; it is the one chosen for a plain int argument
     * such as pageNo(1). The Long overload above writes RequestBody.pageNo instead.
     */
    public RequestBodyBuilder pageNo(Integer pageNo) {
        requestBody.getBizData().setPageNo(pageNo);
        return this;
    }

    /**
     * Integer overload that writes BizData.pageSize; a long argument such as pageSize(20L) goes to
     * the top-level field instead.
     */
    public RequestBodyBuilder pageSize(Integer pageSize) {
        requestBody.getBizData().setPageSize(pageSize);
        return this;
    }

    public RequestBodyBuilder cause(int cause) {
        requestBody.getBizData().setCause(cause);
        return this;
    }

    public RequestBodyBuilder deviceToken(String deviceToken) {
        requestBody.getBizData().setDeviceToken(deviceToken);
        return this;
    }

    public RequestBodyBuilder mapAreaId(String mapAreaId) {
        requestBody.getBizData().setMapAreaId(mapAreaId);
        return this;
    }

    public RequestBodyBuilder platform(int platform) {
        requestBody.getBizData().setPlatform(platform);
        return this;
    }

    public RequestBodyBuilder pushChannelId(String pushChannelId) {
        requestBody.getBizData().setPushChannelId(pushChannelId);
        return this;
    }

    public RequestBodyBuilder pushSwitch(int pushSwitch) {
        requestBody.getBizData().setPushSwitch(pushSwitch);
        return this;
    }

    public RequestBodyBuilder pushUserId(String pushUserId) {
        requestBody.getBizData().setPushUserId(pushUserId);
        return this;
    }

    public RequestBodyBuilder releaseChannel(String releaseChannel) {
        requestBody.getBizData().setReleaseChannel(releaseChannel);
        return this;
    }

    public RequestBodyBuilder userAreaId(String userAreaId) {
        requestBody.getBizData().setUserAreaId(userAreaId);
        return this;
    }

    /**
     * Writes BizData.userId; the top-level RequestBody.userId is a separate field that can only be
     * set through getRequestBody().
     */
    public RequestBodyBuilder userId(String userId) {
        requestBody.getBizData().setUserId(userId);
        return this;
    }

    public RequestBodyBuilder version(String version) {
        requestBody.getBizData().setVersion(version);
        return this;
    }

    public RequestBodyBuilder channelCode(String channelCode) {
        requestBody.getBizData().setChannelCode(channelCode);
        return this;
    }

    public RequestBodyBuilder deviceId(String deviceId) {
        requestBody.getBizData().setDeviceId(deviceId);
        return this;
    }




    /**
     * The top-level object that gets serialized. Scalar fields use wrapper types and stay null
     * until they are set, while clientInfo and bizData are created eagerly so that the builder's
     * nested setters can dereference them right away.
     */
    public static class RequestBody {
        private String bduss;
        private String baiduid;
        private String requestToken;
        private ClientInfo clientInfo;
        private ConfigRequest[] config;
        private String userId;
        private BizData bizData;
        private String id;
        private Long idType;
        private long[] msgIdList;
        private Boolean isAllMsg;
        private String visible;
        private Long pageNo;
        private Long pageSize;
        private Long msgType;
        private String isRead;



        /**
         * Creating bizData here is what lets the builder's BizData setters work without a null
         * check. The ClientInfo made here is replaced straight away when the object is built
         * through RequestBodyBuilder.
         */
        public RequestBody() {
            clientInfo = new ClientInfo();
            bizData = new BizData();
        }

        public String getBduss() {
            return bduss;
        }

        public void setBduss(String bduss) {
            this.bduss = bduss;
        }

        public String getBaiduid() {
            return baiduid;
        }

        public void setBaiduid(String baiduid) {
            this.baiduid = baiduid;
        }

        public String getRequestToken() {
            return requestToken;
        }

        public void setRequestToken(String requestToken) {
            this.requestToken = requestToken;
        }

        public ClientInfo getClientInfo() {
            return clientInfo;
        }

        public void setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
        }

        public ConfigRequest[] getConfig() {
            return config;
        }

        public void setConfig(ConfigRequest[] config) {
            this.config = config;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public BizData getBizData() {
            return bizData;
        }

        public void setBizData(BizData bizData) {
            this.bizData = bizData;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Long getIdType() {
            return idType;
        }

        public void setIdType(Long idType) {
            this.idType = idType;
        }

        public long[] getMsgIdList() {
            return msgIdList;
        }

        /**
         * Keeps the caller's array reference; getMsgIdList returns that same reference.
         */
        public void setMsgIdList(long[] msgIdList) {
            this.msgIdList = msgIdList;
        }

        public Boolean isAllMsg() {
            return isAllMsg;
        }

        public void setAllMsg(Boolean allMsg) {
            isAllMsg = allMsg;
        }

        public String getVisible() {
            return visible;
        }

        public void setVisible(String type) {
            this.visible = type;
        }

        public Long getPageNo() {
            return pageNo;
        }

        public void setPageNo(Long pageNo) {
            this.pageNo = pageNo;
        }

        public Long getPageSize() {
            return pageSize;
        }

        public void setPageSize(Long pageSize) {
            this.pageSize = pageSize;
        }

        public Long getMsgType() {
            return msgType;
        }

        public void setMsgType(Long msgType) {
            this.msgType = msgType;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }
    }


    /**
     * Holds request parameters that are specific to each operation. All numeric and boolean fields
     * are wrappers, so a field that is never set stays null instead of taking a primitive default
     * such as 0 or false.
     */
    public static class BizData {

        private Integer cause;
        private String deviceToken;
        private String mapAreaId;
        private Integer platform;
        private String pushChannelId;
        private Integer pushSwitch;
        private String pushUserId;
        private String releaseChannel;
        private String userAreaId;
        private String userId;
        private String version;
        private String deviceId;
        private String deviceUDID;
        private String id;
        private String pageCode;
        private String checkPageTime;
        private String isUsed;
        private String channelCode;
        private String itemId;
        private String skuId;
        private Integer skuNum;
        private Integer pageNo;
        private Integer pageSize;
        private String couponCode;

        private String receiverName;
        private Long minimumRegionId;
        private String zipCode;
        private String receiverMobile;
        private String receiverTelephone;
        private String longitude;
        private String latitude;
        private Boolean isDefault;
        private Long receiveAddressId;
        private String signatureData;
        private Integer skuType;

        private Long filterType;
        private Long newSkuNum;
        private String refundNo;
        private String[] skuIds;
        private Integer status;

        public Integer getRecCount() {
            return recCount;
        }

        private Integer recCount;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getPageNo() {
            return pageNo;
        }

        public void setPageNo(Integer pageNo) {
            this.pageNo = pageNo;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getPageCode() {
            return pageCode;
        }

        public void setPageCode(String pageCode) {
            this.pageCode = pageCode;
        }

        public void setCheckPageTime(String checkPageTime) {
            this.checkPageTime = checkPageTime;
        }

        public void setIsUsed(String isUsed) {
            this.isUsed = isUsed;
        }

        public String getDeviceUDID() {
            return deviceUDID;
        }

        public void setDeviceUDID(String deviceUDID) {
            this.deviceUDID = deviceUDID;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public Integer getSkuNum() {
            return skuNum;
        }

        public void setSkuNum(Integer skuNum) {
            this.skuNum = skuNum;
        }

        public Integer getSkuType() {
            return skuType;
        }

        public void setSkuType(Integer skuType) {
            this.skuType = skuType;
        }

        public String[] getSkuIds() {
            return skuIds;
        }

        public void setSkuIds(String[] skuIds) {
            this.skuIds = skuIds;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public Long getMinimumRegionId() {
            return minimumRegionId;
        }

        public void setMinimumRegionId(Long minimumRegionId) {
            this.minimumRegionId = minimumRegionId;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public void setReceiverMobile(String receiverMobile) {
            this.receiverMobile = receiverMobile;
        }

        public String getReceiverTelephone() {
            return receiverTelephone;
        }

        public void setReceiverTelephone(String receiverTelephone) {
            this.receiverTelephone = receiverTelephone;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public Boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(Boolean aDefault) {
            isDefault = aDefault;
        }

        public Long getReceiveAddressId() {
            return receiveAddressId;
        }

        public void setReceiveAddressId(Long receiveAddressId) {
            this.receiveAddressId = receiveAddressId;
        }

        public Long getFilterType() {
            return filterType;
        }

        public void setFilterType(Long filterType) {
            this.filterType = filterType;
        }

        public Long getNewSkuNum() {
            return newSkuNum;
        }

        public void setNewSkuNum(Long newSkuNum) {
            this.newSkuNum = newSkuNum;
        }

        public String getRefundNo() {
            return refundNo;
        }

        public void setRefundNo(String refundNo) {
            this.refundNo = refundNo;
        }

        public Integer getCause() {
            return cause;
        }

        public void setCause(Integer cause) {
            this.cause = cause;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public String getMapAreaId() {
            return mapAreaId;
        }

        public void setMapAreaId(String mapAreaId) {
            this.mapAreaId = mapAreaId;
        }

        public Integer getPlatform() {
            return platform;
        }

        public void setPlatform(Integer platform) {
            this.platform = platform;
        }

        public String getPushChannelId() {
            return pushChannelId;
        }

        public void setPushChannelId(String pushChannelId) {
            this.pushChannelId = pushChannelId;
        }

        public Integer getPushSwitch() {
            return pushSwitch;
        }

        public void setPushSwitch(Integer pushSwitch) {
            this.pushSwitch = pushSwitch;
        }

        public String getPushUserId() {
            return pushUserId;
        }

        public void setPushUserId(String pushUserId) {
            this.pushUserId = pushUserId;
        }

        public String getReleaseChannel() {
            return releaseChannel;
        }

        public void setReleaseChannel(String releaseChannel) {
            this.releaseChannel = releaseChannel;
        }

        public String getUserAreaId() {
            return userAreaId;
        }

        public void setUserAreaId(String userAreaId) {
            this.userAreaId = userAreaId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    /**
     * Holds information about the calling client. The builder keeps it outside BizData so that
     * buildCacheKey can detach it as a single unit.
     */
    public static class ClientInfo {

        private String traderName;
        private String clientIp;
        private String saleChannel;
        private String deviceCode;
        private String clientAppVersion;
        private String clientSystem;
        private String clientVersion;
        private String longitude;
        private String latitude;
        private String sessionId;

        /**
         * Factory used by the builder's init(). Unlike the no-argument constructor, which leaves
         * every field null, it presets clientAppVersion to a fixed string, so the version is the
         * only client field a fresh builder sends.
         */
        public static ClientInfo newInstance() {
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.setClientAppVersion("2.2.2");
            return clientInfo;
        }

        public String getClientAppVersion() {
            return clientAppVersion;
        }

        public void setClientAppVersion(String clientAppVersion) {
            this.clientAppVersion = clientAppVersion;
        }

        public String getClientSystem() {
            return clientSystem;
        }

        public void setClientSystem(String clientSystem) {
            this.clientSystem = clientSystem;
        }

        public String getClientVersion() {
            return clientVersion;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getTraderName() {
            return traderName;
        }

        public void setTraderName(String traderName) {
            this.traderName = traderName;
        }

        public String getSaleChannel() {
            return saleChannel;
        }

        public void setSaleChannel(String saleChannel) {
            this.saleChannel = saleChannel;
        }

        public String getClientIp() {
            return clientIp;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }


}
