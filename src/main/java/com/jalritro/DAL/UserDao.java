package com.jalritro.DAL;

/**
 * 用户维护接口
 */
public interface UserDao {
    /**
     * 用户登录
     *
     * @param name               用户名
     * @param password           密码
     * @param user_login_session 设备唯一标识
     * @param UserType           用户类型（android/ios)
     * @param versionNo          版本号
     * @param IMEI               手机唯一识别码
     * @return null则登录失败
     */
    String loginUser(String name, String password, String user_login_session,
                     String UserType, String versionNo, String IMEI);

    /**
     * 用户注册
     *
     * @param name       用户名(手机号)
     * @param password   密码
     * @param code       验证码
     * @param invitecode 邀请码
     * @return 未经处理，为true则注册成功
     */
    boolean registerUser(String name, String password, String code, String invitecode);

    /**
     * 验证验证码
     *
     * @param name
     * @param code
     * @return
     */
    boolean validateCode(String name, String code);

    /**
     * 获取版本信息
     *
     * @param url
     * @return
     */
    boolean getVersion(String url);

    /**
     * 根据id获取用户名
     *
     * @param id 用户id
     * @return
     */
    String getUserName(String id);

    /**
     * 重新绑定手机
     *
     * @param id
     * @param oldTel
     * @param newTel
     * @param code
     * @return
     */
    boolean reBindPhone(String id, String oldTel, String newTel, String code);

    /**
     * 绑定号码
     *
     * @param phone    手机号码
     * @param password 密码
     * @param uid      用户id
     * @return
     */
    boolean bindPhone(String phone, String password, String uid);

    /**
     * 获取验证码
     *
     * @param phone
     * @param tag
     * @return
     */
    String sendSMS(String phone, String tag, String type);

    /**
     * 我的收藏
     *
     * @param uid  用户id
     * @param type 查询条件（全部、商家、代金券等
     * @return
     */
    String getCollection(String uid, String type);

    /**
     * 编辑资料
     *
     * @param uid
     * @param fields
     * @param value
     * @return
     */
    boolean editInfo(String uid, String fields, String value);

    /**
     * 更新密码
     *
     * @param uid
     * @param password
     * @return
     */
    boolean updatePwd(String uid, String password);
}
