/*
 * Runs the buyer Q&A list screen. onCreateView binds the list, empty-state and loading views, and
 * onStart sets the title. onCreateAnimation attaches a listener to the two slide transitions; when
 * the slide ends, the listener gives the list a vertical LinearLayoutManager and posts a
 * GET_ORDER_QA_LIST request through Volley. The response goes to RequestCallback and errors go to
 * MultiCallback, both built from this fragment. Whether the layout manager is set is the state
 * onStart checks to decide on the loading view, so onCreateView must run before either of them.
 */
package tw.com.alvato.hishipping.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.VolleySingleton;

import com.facebook.imageutils.Session;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

import config.ConfigReader;

import kotlin.jvm.internal.Intrinsics;

/**
 * Buyer Q&A list screen. The order Q&A request is sent only when the slide transition finishes.
 * The loading view shows on a start until that request has been sent and answered.
 */
public final class BuyerAskFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned in onCreateView. The animation listener and onStart throw
     * UninitializedPropertyAccessException if they read recyclerView or loadingView while it is
     * still null.
     */
    public RecyclerView recyclerView;
    public LinearLayout noInfoView;
    public ConstraintLayout loadingView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            bundle2.getString(ARG_PARAM1);
            bundle2.getString(ARG_PARAM2);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only these two transitions get the listener, whether entering or leaving. For any other
        // nextAnim, including 0 when no animation is set, null is returned, so the list request in
        // onAnimationEnd is not sent.
        switch (nextAnim) {
            case R.anim.slide_in_left:
            case R.anim.slide_out_right:
                Animation loadAnimation = AnimationUtils.loadAnimation(requireContext(), nextAnim);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d("Animation", "onAnimationEnd");
                        RecyclerView listView = recyclerView;
                        // Null only if the view was never created. The Kotlin helper throws, so
                        // the `throw null` after it is never reached.
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                            throw null;
                        }
                        // Setting the layout manager here, before the request is built, is what
                        // onStart later checks. A start after this point does not show the loading
                        // view again, even while the response is still pending.
                        listView.setLayoutManager(new LinearLayoutManager(requireContext()));

                        Fragment fragment = BuyerAskFragment.this;
                        Objects.requireNonNull(fragment);
                        // The body carries apikey from ApiKeyProvider, the fixed service
                        // GET_ORDER_QA_LIST, and Session.loginToken as login_token. Session.loginToken is read when the
                        // animation ends, not when the fragment is created.
                        JSONObject jSONObject = new JSONObject();
                        try {
                            // requireContext throws IllegalStateException if the fragment has been
                            // detached by the time the slide ends.
                            Context requireContext = fragment.requireContext();
                            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                            jSONObject.put("apikey", api.ApiKeyProvider.getApiKey(requireContext));
                            jSONObject.put("service", "GET_ORDER_QA_LIST");
                            jSONObject.put("login_token", Session.loginToken);

                            Context requireContext2 = fragment.requireContext();
                            Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
                            // The URL is the mainDomain config value, then "/website/api/", then
                            // the appOrderApi config value. For example, a mainDomain of D and an
                            // appOrderApi of A give "D/website/api/A".
                            StringBuilder append = new StringBuilder().append(ConfigReader.read(requireContext2, "mainDomain")).append("/website/api/");

                            Context requireContext3 = fragment.requireContext();
                            Intrinsics.checkNotNullExpressionValue(requireContext3, "requireContext()");
                            String str = append.append(ConfigReader.read(requireContext3, "appOrderApi")).toString();
                            // In the request below, successDispatcher is the response listener and
                            // callbackDispatcher is the error listener. Both wrap this fragment.
                            androidx.core.view.RequestCallback successDispatcher = new androidx.core.view.RequestCallback(fragment, 10);
                            androidx.core.view.inputmethod.MultiCallback callbackDispatcher = new androidx.core.view.inputmethod.MultiCallback(fragment, 11);

                            // With a non-null body, this Volley constructor sends a POST carrying
                            // the JSON object.
                            JsonObjectRequest jsonPostRequest = new JsonObjectRequest(str, jSONObject, successDispatcher, callbackDispatcher);
                            // The Volley policy arguments are an initial timeout of 0 ms, one
                            // retry and a backoff multiplier of 1.0, so a retry keeps the same
                            // timeout.
                            jsonPostRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                            // The request is handed to the queue from VolleySingleton.Companion for
                            // this context. The method returns before any response arrives.
                            VolleySingleton.Companion.getInstance(fragment.requireContext()).addToRequestQueue(jsonPostRequest);
                        } catch (JSONException e) {
                            // A JSONException from put is rethrown unchecked, because the listener
                            // method cannot declare it.
                            throw sneakyThrow(e);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d("Animation", "onAnimationRepeat");
                    }
                });
                // The caller runs this Animation with the listener attached. Returning a non-null
                // value replaces the default transition.
                return loadAnimation;
            default:
                // Returning null leaves the default transition in place.
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_buyer_ask, viewGroup, false);

        View findViewById = inflate.findViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.recyclerView)");
        recyclerView = (RecyclerView) findViewById;

        View findViewById2 = inflate.findViewById(R.id.noInfoView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.noInfoView)");
        noInfoView = (LinearLayout) findViewById2;

        View findViewById3 = inflate.findViewById(R.id.loadingView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.loadingView)");
        loadingView = (ConstraintLayout) findViewById3;

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getTitleText comes from BaseFragment and sets the shared title on every start.
        getTitleText().setText(getString(R.string.buyer_ask));
        // The loading view is made visible until the slide's end has sent the list request; a
        // return to this screen after that (from the background) leaves it as the answer left it.
        ConstraintLayout constraintLayout = loadingView;
        // While the layout manager is still null, the slide has not ended yet, so the loading view
        // is shown. Once it is set, visibility is left as it is.
        if (constraintLayout != null) {
            if (recyclerView.getLayoutManager() == null) constraintLayout.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
            throw null;
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler asks for no throws
        // clause. The declared return type lets callers write `throw sneakyThrow(e)`, although the
        // method never returns.
        throw (T) thrown;
    }
}
