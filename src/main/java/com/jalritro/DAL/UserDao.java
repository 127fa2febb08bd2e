package com.jalritro.DAL;

/**
 * 用户维护接口
 */
public interface UserDao {
    /**
     * 用户登录
     *
     * @param userName 用户名
     * @param pwd      密码 (plain; sent as its MD5)
     * @param ip       the device's IP address
     * @param province current province
     * @param city     current city
     * @param district current district
     * @return null则登录失败
     */
    String loginUser(String userName, String pwd, String ip,
                     String province, String city, String district);

    /**
     * 用户注册
     *
     * @param userName 用户名(手机号)
     * @param pwd      密码 (plain; sent as its MD5)
     * @param mphone   phone number
     * @param code     验证码
     * @return 未经处理，为true则注册成功
     */
    boolean registerUser(String userName, String pwd, String mphone, String code);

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
     * 根据手机号获取用户名
     *
     * @param tel phone number
     * @return
     */
    String getUserName(String tel);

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
     * @param uid  用户id
     * @param tel  手机号码
     * @param code 验证码
     * @return
     */
    boolean bindPhone(String uid, String tel, String code);

    /**
     * 获取验证码
     *
     * @param tel  phone number
     * @param type "register", "bind" or "forget"
     * @param uid  user id (bind only)
     * @return
     */
    String sendSMS(String tel, String type, String uid);

    /**
     * 我的收藏
     *
     * @param uid   用户id
     * @param start offset of the first row ("0", "10", ...)
     * @return
     */
    String getCollection(String uid, String start);

    /**
     * 编辑资料
     *
     * @param uid
     * @param nickname new nickname, or null to leave it
     * @param sex      "0" female, "1" male
     * @return
     */
    boolean editInfo(String uid, String nickname, String sex);

    /**
     * 更新密码
     *
     * @param tel phone number
     * @param pwd new password, already MD5
     * @return
     */
    boolean updatePwd(String tel, String pwd);
}
