/*
 * Shows banner ads from the mobile ads library in two ways: loadAd looks up an ad view already in
 * the activity's layout and requests an ad for it, while show builds a new banner view, centers it
 * in a given horizontal layout and then requests one. Both paths end in requestAd, which makes the
 * view visible before loading a default request.
 */
package com.prinevia.games.fruitcut.fruit;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prinevia.games.fruitcut.R;
import com.prinevia.games.fruitcut.api.scoreclient.ViewHost;

import java.util.HashSet;
import java.util.Set;

public class AdBannerHelper  implements ViewHost {

  public static final  AdBannerHelper INSTANCE = new  AdBannerHelper();

  public static final Set<String> KEYWORDS = new HashSet<String>();
  static {
    KEYWORDS.add( "sport" );
  }


      public static void loadAd(Activity activity) {
        // The cast needs the view with this id to be an AdView; if no view has the id, the null
        // result fails in requestAd at setVisibility.
        requestAd((AdView)activity.findViewById(R.id.ad_area));
      }


    private static void requestAd(AdView av) {
        av.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();


        av.loadAd(adRequest);
    }

  private void addBannerTo(Activity activity, LinearLayout horizontalLayout) {
    // Size and unit id are set on the new view before requestAd runs at the end of this method.
    AdView bannerView = new AdView( activity );
    bannerView.setAdSize( AdSize.a );
    bannerView.setAdUnitId( "ca-app-pub-0000000000000000/0000000000" );
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );

    horizontalLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    horizontalLayout.addView( bannerView, params );
    // The listener only logs load failures; nothing else reacts to them.
    bannerView.setAdListener( new AdListener() {
      @Override
      public void a() {
        super.a();
        Log.w("msg","AF to load");
      }

      @Override
      public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        Log.w("msg","Faild to load");
      }
    } );
    requestAd( bannerView );
  }

  @Override
  public void show(Activity activity, final LinearLayout horizontalLayout) {

    addBannerTo( activity, horizontalLayout);
  }

}
