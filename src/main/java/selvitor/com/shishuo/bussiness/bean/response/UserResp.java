/*
 * Response bean that carries one MetaUser on top of the BaseResp status.
 */
package selvitor.com.shishuo.bussiness.bean.response;

import selvitor.com.shishuo.bussiness.bean.MetaUser;

public class UserResp extends BaseResp {
	private MetaUser user;

	public MetaUser getUser() {
		return user;
	}

	public void setUser(MetaUser user) {
		this.user = user;
	}

}
