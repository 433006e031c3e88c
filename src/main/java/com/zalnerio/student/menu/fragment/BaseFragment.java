/*
 * Base fragment that supplies a shared HttpClient instance, a configured Gson, delayed tasks that
 * run only while attached, and EventBus registration from onStart until onDestroy.
 */
package com.zalnerio.student.menu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalnerio.student.menu.event.UnusedEvent;
import com.zalnerio.student.network.HttpClient;
import com.zalnerio.student.util.NullStringToEmptyAdapterFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {
	private static final Handler handler = new Handler();
	public HttpClient httpClient = HttpClient.getInstance();
	/**
	 * serializeNulls writes null fields when serializing, and lenient parsing accepts loosely
	 * formed JSON that strict mode rejects.
	 */
	public Gson gson = new GsonBuilder().disableHtmlEscaping().setLenient().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).serializeNulls()
			.create();

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected final void postDelayedIfAdded(final Runnable runnable, long delayMills) {
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				// Checked when the delay ends, not when posting, so a detached fragment skips the
				// task, though the task stays queued until then.
				if (isAdded()) {
					runnable.run();
				}
			}
		}, delayMills);
	}

	@Override public void onStart() {
		super.onStart();
		// onStart can run many times per instance, and EventBus throws when the same subscriber
		// registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(UnusedEvent event) {}
}
