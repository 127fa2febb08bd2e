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
     * @param ip                 本机IP地址
     * @param province           省
     * @param city               市
     * @param district           区
     * @return null则登录失败
     */
    String loginUser(String name, String password, String ip,
                     String province, String city, String district);

    /**
     * 用户注册
     *
     * @param name       用户名(手机号)
     * @param password   密码
     * @param mphone     手机号
     * @param code       验证码
     * @return 未经处理，为true则注册成功
     */
    boolean registerUser(String name, String password, String mphone, String code);

    /**
     * 验证验证码
     *
     * @param tel
     * @param code
     * @return
     */
    boolean validateCode(String tel, String code);

    /**
     * 获取版本信息
     *
     * @param time
     * @return
     */
    boolean getVersion(String time);

    /**
     * 根据手机号获取用户名
     *
     * @param tel 手机号码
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
     * @param uid      用户id
     * @param tel      手机号码
     * @param code     验证码
     * @return
     */
    boolean bindPhone(String uid, String tel, String code);

    /**
     * 获取验证码
     *
     * @param phone
     * @param type
     * @param uid
     * @return
     */
    String sendSMS(String phone, String type, String uid);

    /**
     * 我的收藏
     *
     * @param uid  用户id
     * @param start 起始位置
     * @return
     */
    String getCollection(String uid, String start);

    /**
     * 编辑资料
     *
     * @param uid
     * @param nickname
     * @param sex
     * @return
     */
    boolean editInfo(String uid, String nickname, String sex);

    /**
     * 更新密码
     *
     * @param tel
     * @param password
     * @return
     */
    boolean updatePwd(String tel, String password);
}
