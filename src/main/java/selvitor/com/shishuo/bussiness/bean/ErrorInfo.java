/*
 * Response bean that adds an integer error code to BaseResp; Lombok generates its accessors.
 */
package selvitor.com.shishuo.bussiness.bean;

import selvitor.com.shishuo.bussiness.bean.response.BaseResp;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ErrorInfo extends BaseResp {
  private int errcode;
}
