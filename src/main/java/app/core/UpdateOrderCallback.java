/*
 * A Callback that reads each response body as a string and only logs the response or the error
 * message under the tag updateMachineOrder.
 */
package app.core;

import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateOrderCallback extends Callback {
	public UpdateOrderCallback(GameApiClient gameApiClient) {
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		Log.e("updateMachineOrder", "onError=" + e.getMessage());
	}

	@Override
	public void onResponse(Object response, int id) {
		Log.e("updateMachineOrder", "response=" + response);
	}

	@Override
	public Object parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
