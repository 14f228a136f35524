/*
 * Process-wide holder for the login flag and the current MetaUser, created lazily by instance().
 * BillActivity_2 reads the user from it to fill request credentials.
 */
package selvitor.com.shishuo.common;

import selvitor.com.shishuo.bussiness.bean.MetaUser;

public class GlobalData {
    private static GlobalData instance = null;
    private boolean isLogin = false;
    /**
     * Stays null until setLoginUser is called; isLogin is set separately, and this class does not
     * keep the two in step.
     */
    private MetaUser loginUser = null;
    public static GlobalData instance() {
        if (instance == null)
          instance = new GlobalData();
        return instance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public MetaUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(MetaUser loginUser) {
        this.loginUser = loginUser;
    }


}
