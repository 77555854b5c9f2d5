/*
 * Shows the launch screen. It reports a launch event and plays the splash Lottie animation once.
 * When the animation ends or is cancelled, it opens the home screen if the guide has been shown
 * before, or the guide screen otherwise, and then closes itself. Back presses are ignored while it
 * runs.
 */
package com.quadetec.sticker.business.startup.ui;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quadetec.sticker.R;
import com.quadetec.sticker.home.activity.HomeActivity;

import unnamed.AppConfig;
import unnamed.DebugLog;
import unnamed.EventManager;
import unnamed.EventParams;
public class SplashActivity extends AppCompatActivity {

    private LottieAnimationView splashAnimation;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(1024);
        setContentView(R.layout.activity_sticker_splash);

        // The returned analytics instance is not kept; only the call is made.
        FirebaseAnalytics.getInstance(SplashActivity.this);
        EventParams eventParams = new EventParams();
        eventParams.put("action", "launchApp");
        EventManager eventManager = EventManager.InstanceHolder.getInstance();
        DebugLog.debug(eventManager, "eventId : 10010 == ".concat(String.valueOf(eventParams)));
        // The same event id and parameters go to the debug log on the line above before they are
        // reported.
        EventManager.InstanceHolder.getInstance().reportEvent("10010", eventParams);
        splashAnimation = findViewById(R.id.splash_animation);
        splashAnimation.setAnimation("splash.json");
        splashAnimation.playAnimation();
        // A repeat count of 0 plays the animation once, so onAnimationEnd is reached and
        // navigation happens.
        splashAnimation.setRepeatCount(0);
        splashAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Routing is read from AppConfig when the animation ends. finish then removes the
                // splash, so pressing back on the next screen does not return here.
                if (AppConfig.INSTANCE.isGuideShown()) {
                    HomeActivity.Launcher.start(SplashActivity.this);
                } else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                }
                SplashActivity.this.finish();
            }

            // Cancellation takes the same route as a normal end, so the user still leaves the
            // splash.
            @Override
            public final void onAnimationCancel(Animator animator) {
                if (AppConfig.INSTANCE.isGuideShown()) {
                    HomeActivity.Launcher.start(SplashActivity.this);
                } else {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                }
                SplashActivity.this.finish();
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        splashAnimation.clearAnimation();
    }

    /**
     * Left empty without calling super, so back does nothing during the splash.
     */
    public void onBackPressed() {
    }
}
