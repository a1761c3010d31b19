package kd.bos.bill;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

/**
 * Stand-in for the platform's web API plug-in, called by its API gateway.
 */
public interface IBillWebApiPlugin {
    String getVersion();

    ApiResult doCustomService(WebApiContext ctx);
}
