package app.core;

import android.util.Log;

import l.i0;
import l.j_2;

/**
 * Logs each outcome of a machine order request under the updateMachineOrder tag and changes no
 * state.
 */
public class UpdateOrderCallback extends i.i0.a.a.e.a {
	public UpdateOrderCallback(GameApiClient gameApiClient) {
	}

	@Override
	public void a(j_2 call, Exception e, int id) {
		Log.e("updateMachineOrder", "onError=" + e.getMessage());
	}

	@Override
	public void b(Object response, int id) {
		Log.e("updateMachineOrder", "response=" + response);
	}

	@Override
	public Object c(i0 response, int id) throws Exception {
		String res = response.h.h();
		return res;
	}
}
