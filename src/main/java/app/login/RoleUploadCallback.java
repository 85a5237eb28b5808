/*
 * Reports a role upload outcome through onSuccess, or through onFailure with an error code.
 */
package app.login;

/**
 * 角色上报结果回调
 */
public interface RoleUploadCallback {
    void onSuccess();

    void onFailure(int code);
}
