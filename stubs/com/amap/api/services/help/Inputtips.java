// Stand-in for AMap's input tips: seed place names containing the typed text, answered on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.SeedPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** Tips for the places whose name contains keyword, in city ("" for anywhere); at most 10. */
	public void requestInputtips(String keyword, String city) {
		final List<Tip> tips = new ArrayList<Tip>();
		for (SeedPlaces.Place p : SeedPlaces.get())
			if (tips.size() < 10 && keyword != null && keyword.length() > 0 && p.name != null
					&& p.name.toLowerCase().contains(keyword.toLowerCase()) && SeedPlaces.inCity(p, city))
				tips.add(new Tip(p));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetInputtips(tips, 0);
			}
		});
	}
}
