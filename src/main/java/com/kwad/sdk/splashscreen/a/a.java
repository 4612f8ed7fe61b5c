/*
 * Plays a splash ad's video in a DetailVideoView, using only a file that already exists in the
 * disk cache. The constructor resolves the source, keeps the view, creates the player and hands m
 * to b.a(i).a(...); h() passes m to b.a(i).b(...). Unlike the reward player, it builds no config
 * up front: j() must run first, and it creates one through k() before it calls videoPlayer.e().
 * The callback that logs onPrepared calls videoPlayer.e() only when az.a reports the view visible.
 * d() calls f() on the player and may turn sound off while both g and k are set.
 */
package com.kwad.sdk.splashscreen.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.TextureView;

import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.contentalliance.detail.video.DetailVideoView;
import com.kwad.sdk.core.i.d;
import com.kwad.sdk.core.response.a.c;
import com.kwad.sdk.core.response.a.e;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.VideoPlayerStatus;
import com.kwad.sdk.utils.az;
import com.kwad.sdk.utils.b;
import com.kwad.sdk.utils.i;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class a implements d {

    private Context i;
    private com.kwad.sdk.contentalliance.detail.video.a videoPlayer;
    private AdTemplate h;
    private VideoPlayerStatus f;
    private String videoUrl;
    /**
     * Sound flag set by a(boolean, boolean); d() acts only while this and k are both true.
     */
    private boolean g;
    public Bitmap a_4;
    private KsVideoPlayConfig d;
    /**
     * Set by a(boolean) and read only in d().
     */
    private boolean k;

    private long e_3;

    private DetailVideoView j;
    private final List<i.a> l = new ArrayList<>();
    /**
     * Holds the lock on l while it passes each event to every listener; unlike the reward player,
     * it sets no flag of its own.
     */
    private i.a m = new i.a() {
        @Override
        public void a() {
            synchronized (a.this.l) {
                for (i.a listener : a.this.l) {
                    listener.a();
                }
            }
        }

        @Override
        public void b() {
            synchronized (a.this.l) {
                for (i.a listener : a.this.l) {
                    listener.b();
                }
            }
        }
    };

    public a(@NonNull final AdTemplate adTemplate, @NonNull final DetailVideoView videoView,
             KsVideoPlayConfig ksVideoPlayConfig) {
        this.h = adTemplate;
        this.d = ksVideoPlayConfig;
        this.i = videoView.getContext();
        // The source url is read with M(...) rather than the a(...) that the reward player uses.
        String videoUrl = com.kwad.sdk.core.response.a.a.M(c.j(adTemplate));
        this.f = adTemplate.mVideoPlayerStatus;
        // Only the disk cache is checked. Without an existing cached file, videoUrl stays null and
        // the config carries no source.
        final File cachedFile = com.kwad.sdk.core.diskcache.a.a.a().b(videoUrl);
        if (cachedFile != null && cachedFile.exists()) {
            videoUrl = cachedFile.getAbsolutePath();
            this.videoUrl = videoUrl;
        }

        this.j = videoView;

        videoPlayer = new com.kwad.sdk.contentalliance.detail.video.a(videoView);
        e_3 = com.kwad.sdk.core.response.a.a.j(c.j(adTemplate));
        videoPlayer.a(new com.kwad.sdk.core.video.kwai.c.e() {
            @Override
            public void a(com.kwad.sdk.core.video.kwai.c mediaPlayer) {
                // only start playing once the view is sufficiently visible
                final boolean onVisible = az.a(videoView, 50, true);
                com.kwad.sdk.core.d.a.a("SplashPlayModule", " onPrepared" + onVisible);
                // If the view is not visible at this point, nothing starts here; j() calls
                // videoPlayer.e() directly later.
                if (onVisible) {
                    a.this.videoPlayer.e();
                }
            }
        });

        b.a(i).a(m);
    }

    /**
     * Takes the same steps as the reward player's config build, but it is reached only through
     * j(), when the player has no config yet.
     */
    private void k() {
        com.kwad.sdk.contentalliance.detail.video.c config = new com.kwad.sdk.contentalliance.detail.video.c.a()
                .a(f)
                .a(videoUrl)
                .b(e.b(c.k(h)))
                .a(com.kwad.sdk.contentalliance.detail.video.b.a(h))
                .a();
        videoPlayer.a(config);
        if (d != null) {
            a(d.isVideoSoundEnable(), false);
        }
        videoPlayer.d();
    }

    /**
     * Returns the a_4 field of the view passed to the constructor.
     */
    public TextureView a() {
        return j.a_4;
    }

    @MainThread
    public void a(com.kwad.sdk.contentalliance.detail.video.d listener) {
        if (null == listener) return;
        videoPlayer.a(listener);
    }

    public void a(i.a listener) {
        l.add(listener);
    }

    public void a(boolean paused) {
        this.k = paused;
    }

    public void a(boolean enabled, boolean updateSystem) {
        this.g = enabled;
        if (enabled) {
            videoPlayer.a(1.0f, 1.0f);
            if (updateSystem) {
                b.a(i).a(true);
            }
        } else {
            videoPlayer.a(0.0f, 0.0f);
        }
    }

    public AdTemplate b() {
        return h;
    }

    @MainThread
    public void b(com.kwad.sdk.contentalliance.detail.video.d listener) {
        if (null == listener) return;
        videoPlayer.b(listener);
    }

    public void b(i.a listener) {
        l.remove(listener);
    }

    private long n = -1L;

    public long c() {
        return videoPlayer.l();
    }

    public void d() {
        videoPlayer.f();
        // Example: with g and k both true, b.a(i).a(false) runs. If b.a(i).a() then returns true,
        // g drops to false and 0.0f, 0.0f is passed on. With k false, sound is left as it is.
        if (g && k) {
            b.a(i).a(false);
            if (b.a(i).a()) {
                g = false;
                a(false, false);
            }
        }
    }

    @Override
    public void e() {
        d();
    }

    @Override
    public void f() {
        g();
    }

    public void g() {
        videoPlayer.g();
    }

    @MainThread
    public void h() {
        if (videoPlayer != null) {
            videoPlayer.m();
            videoPlayer.h();
        }

        b.a(i).b(m);
    }

    /**
     * Calls m() and then g() rather than h(), and unlike h() it leaves m with b.a(i).
     */
    @MainThread
    public void i() {
        if (videoPlayer != null) {
            videoPlayer.m();
            videoPlayer.g();
        }
    }

    public void j() {
        // Builds the config only when the player has none; otherwise it goes straight to
        // videoPlayer.e().
        if (videoPlayer.a() == null) {
            k();
        }
        videoPlayer.e();
    }
}
