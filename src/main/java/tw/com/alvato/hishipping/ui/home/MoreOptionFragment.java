/*
 * Shows a four-column grid of nine menu items that does not scroll. The grid is built when the
 * slide transition ends and is handed to BadgeMenuAdapter with this fragment, fixed icons and
 * badge texts, resource titles, and the string array from the param1 argument. The adapter's
 * clickListener sets tokenMissing when it reports an index other than 7 while Session.loginToken
 * is empty. On a later onStart, once Session.loginToken is non-empty, that flag triggers a
 * GET_FAMISTATUS POST through Volley. onCreate must find the argument array and onCreateView must
 * bind the grid before the slide ends, or the grid setup throws.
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

import androidx.constraintlayout.core.state.LoggingErrorListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chart.BadgeMenuAdapter;
import app.chart.PositionListener;
import app.handlers.VolleySingleton;

import com.facebook.imageutils.Session;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

import config.ConfigReader;

import kotlin.jvm.internal.Intrinsics;

/**
 * MoreOptionFragment - Displays options for the user
 */
public final class MoreOptionFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Assigned in onCreateView. The animation listener throws UninitializedPropertyAccessException
     * if it is still null when the slide ends.
     */
    public RecyclerView bossFunRecyclerView;

    /**
     * Read from the "param1" argument in onCreate and passed unchanged as the last argument of
     * BadgeMenuAdapter.
     */
    public String[] warRoomArgs;
    /**
     * Set when any item other than index 7 is chosen while Session.loginToken is empty. onStart sends
     * GET_FAMISTATUS only while this is true and Session.loginToken is non-empty. Nothing here sets it back to
     * false, so each later start that has Session.loginToken repeats the request.
     */
    public boolean tokenMissing;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // getStringArray returns null when the key is absent, and checkNotNull then throws
            // NullPointerException. With no arguments bundle at all, warRoomArgs stays null until
            // the check in the animation listener throws.
            warRoomArgs = bundle2.getStringArray(ARG_PARAM1);
            Intrinsics.checkNotNull(warRoomArgs);
            // Logs only the number of entries, not their contents.
            Log.d("warRoomInfo", String.valueOf(warRoomArgs.length));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only these two slides get the listener. Any other nextAnim returns null, so the grid
        // gets no layout manager or adapter from this code.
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

                        // icons and badges both have nine entries and are passed to BadgeMenuAdapter
                        // side by side. Add or remove entries in both together, in the same order.
                        int[] icons = {
                                R.drawable.boss_icon_0,
                                R.drawable.boss_icon_1,
                                R.drawable.boss_icon_2,
                                R.drawable.boss_icon_3,
                                R.drawable.boss_icon_4,
                                R.drawable.boss_icon_5,
                                R.drawable.boss_icon_6,
                                R.drawable.boss_icon_7,
                                R.drawable.boss_icon_8
                        };

                        // The badge at each index belongs with the icon at the same index.
                        String[] badges = new String[]{"1", "3", "18", "3", "3", "4", "1", "!", "1"};
                        // The titles are read from resources each time a slide ends.
                        String[] titles = getResources().getStringArray(R.array.bossWorkingItemsMore);
                        Intrinsics.checkNotNullExpressionValue(titles, "resources.getStringArray\u2026ray.bossWorkingItemsMore)");
                        RecyclerView gridView = MoreOptionFragment.this.bossFunRecyclerView;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bossFunRecyclerView");
                            throw null;
                        }
                        // With four columns, the nine items fill rows of 4, 4 and 1.
                        // canScrollVertically returning false stops the grid from scrolling, so
                        // every row must fit in the space the layout gives it.
                        gridView.setLayoutManager(new GridLayoutManager(requireContext(), 4) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        Context requireContext = requireContext();
                        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                        String[] warRoomArgs = MoreOptionFragment.this.warRoomArgs;
                        // Throws NullPointerException here if onCreate found no arguments bundle.
                        Intrinsics.checkNotNull(warRoomArgs);
                        BadgeMenuAdapter badgeMenuAdapter = new BadgeMenuAdapter(requireContext, MoreOptionFragment.this, icons, badges, titles, warRoomArgs);
                        // Replaces any listener the adapter held. The listener only ever sets
                        // tokenMissing to true and never clears it.
                        badgeMenuAdapter.clickListener = new PositionListener() {
                            @Override
                            public void onIndexChanged(int i) {
                                // If the token is empty, index 3 sets the flag and index 7 leaves
                                // it unchanged. If the token is non-empty, no index changes the
                                // flag.
                                if (i != 7 && Session.loginToken.length() == 0) {
                                    MoreOptionFragment.this.tokenMissing = true;
                                }
                            }
                        };
                        RecyclerView recyclerView = MoreOptionFragment.this.bossFunRecyclerView;
                        if (recyclerView != null) {
                            // The grid shows nothing until this adapter is set at the end of the
                            // slide.
                            recyclerView.setAdapter(badgeMenuAdapter);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bossFunRecyclerView");
                            throw null;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d("Animation", "onAnimationRepeat");
                    }
                });
                return loadAnimation;
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.fragment_more_option, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.bossFunRecyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.bossFunRecyclerView)");
        bossFunRecyclerView = (RecyclerView) findViewById;
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns to this screen, which is what lets the request
        // below fire after a login.
        getTitleText().setText(getString(R.string.more_option));
        // Both checks are needed. The request goes out only if a choice was made with Session.loginToken empty
        // and Session.loginToken is now non-empty.
        if (Session.loginToken.length() > 0) {
            if (tokenMissing) {
                // apikey comes from ApiKeyProvider and login_token is read from
                // Session.loginToken, both at the moment of this start.
                JSONObject json = new JSONObject();
                try {
                    Context requiredContext = requireContext();
                    Intrinsics.checkNotNullExpressionValue(requiredContext, "requireContext()");
                    json.put("apikey", api.ApiKeyProvider.getApiKey(requiredContext));
                    // Fixed service and action values. manager_web_uid is taken from Session.siteId at the
                    // moment of this start.
                    json.put("service", "GET_FAMISTATUS");
                    json.put("login_token", Session.loginToken);
                    json.put("myAct", "soldout_cnt");
                    json.put("manager_web_uid", Session.siteId);
                } catch (JSONException e) {
                    // A JSONException from put is rethrown unchecked without being declared.
                    throw sneakyThrow(e);
                }
                // The URL is the mainDomain config value, then "/website/api/", then the
                // appOrderApi config value, the same endpoint the Q&A screen uses.
                Context context = requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                StringBuilder sb = new StringBuilder();
                sb.append(ConfigReader.read(context, "mainDomain"));
                sb.append("/website/api/");
                Context context2 = requireContext();
                Intrinsics.checkNotNullExpressionValue(context2, "requireContext()");
                sb.append(ConfigReader.read(context2, "appOrderApi"));
                String it = sb.toString();
                // callbackDispatcher wraps this fragment and is passed as the response listener.
                // LoggingErrorListener.WAR_ROOM_INFO is the error listener.
                androidx.core.view.inputmethod.MultiCallback callbackDispatcher = new androidx.core.view.inputmethod.MultiCallback(this, 12);
                LoggingErrorListener companion = LoggingErrorListener.WAR_ROOM_INFO;
                // With a non-null body, Volley sends this request as a POST.
                JsonObjectRequest jsonPostRequest = new JsonObjectRequest(it, json, callbackDispatcher, companion);
                // The policy arguments are an initial timeout of 0 ms, one retry and a backoff
                // multiplier of 1.0.
                jsonPostRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
                // Only enqueues the request. onStart returns before any response arrives, and
                // tokenMissing stays true.
                VolleySingleton.Companion.getInstance(requireContext()).addToRequestQueue(jsonPostRequest);
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException by the caller, so no throws clause is needed. The
        // return type lets callers write `throw sneakyThrow(e)`.
        throw (T) thrown;
    }
}
