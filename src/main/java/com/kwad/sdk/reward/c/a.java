/*
 * Plays a reward ad's video in a DetailVideoView and tracks whether its sound is on. The
 * constructor picks the video source from the value of c.H() and creates the player. It builds the
 * player config through l(), attaches listener g, which forwards durations to d.b, and hands m to
 * b.a(h).a(...); i() passes m to b.a(h).b(...). m raises k and passes each event on to the
 * listeners in l. The interface methods then drive the player: a() rebuilds a missing config, b()
 * calls f() and may then turn sound on or off from i, k, j and c.K(), c() calls g(), and d()
 * passes g to videoPlayer.b(...).
 */
package com.kwad.sdk.reward.c;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.contentalliance.detail.video.DetailVideoView;
import com.kwad.sdk.contentalliance.detail.video.e;
import com.kwad.sdk.core.report.d;
import com.kwad.sdk.core.response.a.c;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.VideoPlayerStatus;
import com.kwad.sdk.utils.b;
import com.kwad.sdk.utils.i;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class a implements com.kwad.sdk.reward.kwai.a {
    private Context h;
    private com.kwad.sdk.contentalliance.detail.video.a videoPlayer;
    private AdTemplate adTemplate;
    private VideoPlayerStatus f;
    private String videoUrl;
    private long c_3;
    /**
     * Sound flag, set by a(boolean, boolean) and by b(); it stays false unless a config with sound
     * enabled or a later call sets it.
     */
    private boolean i;
    private e g;
    private KsVideoPlayConfig videoPlayConfig;
    /**
     * When true, b() never takes its sound-off branch; only the four-argument constructor sets it,
     * and e() returns it.
     */
    private boolean j = false;
    /**
     * Set when m.a() fires; cleared by a(), by d(), and by b() once it has turned sound back on.
     */
    private boolean k = false;
    private final List<i.a> l = new ArrayList<>();
    /**
     * Holds the lock on l while it passes each event to every listener in add order; a() also
     * raises k before doing so.
     */
    private i.a m = new i.a() {
        @Override
        public void a() {
            a.this.k = true;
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

    public a(@NonNull final AdTemplate adTemplate, @NonNull DetailVideoView videoView,
             KsVideoPlayConfig ksVideoPlayConfig) {
        this(adTemplate, videoView, ksVideoPlayConfig, false);
        h = videoView.getContext();
    }

    public a(@NonNull final AdTemplate adTemplate, @NonNull DetailVideoView videoView,
             KsVideoPlayConfig ksVideoPlayConfig, boolean resumeBlocked) {
        this.videoPlayConfig = ksVideoPlayConfig;
        this.adTemplate = adTemplate;
        this.h = videoView.getContext();
        this.f = adTemplate.mVideoPlayerStatus;
        this.j = resumeBlocked;

        String videoUrl = com.kwad.sdk.core.response.a.a.a(c.j(adTemplate));
        c_3 = com.kwad.sdk.core.response.a.a.j(c.j(adTemplate));
        int cacheType = com.kwad.sdk.core.config.c.H();

        // negative: local disk cache only, zero: original url, positive: video cache proxy
        if (cacheType < 0) {
            final File cachedFile = com.kwad.sdk.core.diskcache.a.a.a().b(videoUrl);
            if (cachedFile != null && cachedFile.exists()) {
                videoUrl = cachedFile.getAbsolutePath();
                this.videoUrl = videoUrl;
            }
        } else {
            if (cacheType != 0) {
                videoUrl = com.kwad.sdk.core.videocache.b.a.a(videoView.getContext()).a(videoUrl);
            }
            this.videoUrl = videoUrl;
        }

        videoPlayer = new com.kwad.sdk.contentalliance.detail.video.a(videoView);
        // Must run after videoUrl is resolved, since the config reads it. A negative cache type with
        // no cached file leaves videoUrl null.
        l();
        // Calls super first, then passes adTemplate, playDuration and duration to d.b; d() later
        // hands this same listener to videoPlayer.b(...).
        g = new e() {
            @Override
            public void a(final int playDuration, final int duration) {
                super.a(playDuration, duration);
                d.b(adTemplate, playDuration, duration);
            }
        };
        videoPlayer.a(g);
        // Calls videoPlayer.e() as soon as this callback fires, with no check on whether the view
        // is visible.
        videoPlayer.a(new com.kwad.sdk.core.video.kwai.c.e() {
            @Override
            public void a(com.kwad.sdk.core.video.kwai.c mediaPlayer) {
                a.this.videoPlayer.e();
            }
        });

        // i() passes the same m to b.a(h).b(...), so the two calls are meant to be paired.
        b.a(h).a(m);
    }

    /**
     * Must run after videoUrl, f and adTemplate are set, because the config reads all three. Sound
     * is applied with updateSystem false, so b.a(h).a(true) is not called from here.
     */
    private void l() {
        com.kwad.sdk.contentalliance.detail.video.c config =
                new com.kwad.sdk.contentalliance.detail.video.c.a()
                        .a(videoUrl)
                        .b(com.kwad.sdk.core.response.a.e.b(c.k(adTemplate)))
                        .a(f)
                        .a(com.kwad.sdk.contentalliance.detail.video.b.a(adTemplate))
                        .a();
        videoPlayer.a(config);
        // A null videoPlayConfig leaves i at whatever it held before.
        if (videoPlayConfig != null) {
            a(videoPlayConfig.isVideoSoundEnable(), false);
        }
        videoPlayer.d();
    }

    @Override
    public void a() {
        k = false;
        // The config is rebuilt only when videoPlayer.a() is null; an existing one is kept.
        if (videoPlayer.a() == null) {
            l();
        }
    }

    @MainThread
    public void a(com.kwad.sdk.contentalliance.detail.video.d listener) {
        if (null == listener) return;
        videoPlayer.a(listener);
    }

    public void a(i.a listener) {
        // Listeners are kept in add order. Adding one twice makes it receive each event twice, and
        // each b(i.a) call removes one copy.
        l.add(listener);
    }

    /**
     * Passes 1.0f, 1.0f or 0.0f, 0.0f to videoPlayer.a(...). updateSystem only counts when
     * enabling; turning sound off never calls b.a(h).a(...).
     */
    public void a(boolean enabled, boolean updateSystem) {
        this.i = enabled;
        if (enabled) {
            videoPlayer.a(1.0f, 1.0f);
            if (updateSystem) {
                b.a(h).a(true);
            }
        } else {
            videoPlayer.a(0.0f, 0.0f);
        }
    }

    @Override
    public void b() {
        f();
        // && binds tighter, so this reads i || (K() && k). Example: with i true, K() false, j
        // false and b.a(h).a() returning true, b.a(h).a(false) runs and sound goes off. With K()
        // true and k true, sound is forced on and k is cleared, whatever i was.
        if (i || com.kwad.sdk.core.config.c.K() && k) {
            b.a(h).a(com.kwad.sdk.core.config.c.K());
            if (com.kwad.sdk.core.config.c.K() && k) {
                k = false;
                i = true;
                a(true, false);
            } else if (!j && b.a(h).a()) {
                i = false;
                a(false, false);
            }
        }
    }

    @MainThread
    public void b(com.kwad.sdk.contentalliance.detail.video.d listener) {
        if (null == listener) return;
        videoPlayer.b(listener);
    }

    public void b(i.a listener) {
        l.remove(listener);
    }

    @Override
    public void c() {
        g();
    }

    @Override
    public void d() {
        k = false;
        // Hands g to videoPlayer.b(...) before calling h() on the player.
        if (videoPlayer != null) {
            videoPlayer.b(g);
            videoPlayer.h();
        }
    }

    public boolean e() {
        return j;
    }

    public void f() {
        // Returns early whenever com.kwad.sdk.reward.e.a() returns true; g() has the same guard,
        // while h() and i() have none.
        if (com.kwad.sdk.reward.e.a()) {
            return;
        }
        videoPlayer.f();
    }

    public void g() {
        if (com.kwad.sdk.reward.e.a()) {
            return;
        }
        videoPlayer.g();
    }

    public void h() {
        videoPlayer.a(9);
        videoPlayer.h();
    }

    @MainThread
    public void i() {
        if (videoPlayer != null) {
            // Calls m() and then h() on the player before passing m to b.a(h).b(...); unlike d(),
            // it never passes g to videoPlayer.b(...).
            videoPlayer.m();
            videoPlayer.h();
        }

        b.a(h).b(m);
    }

    public int j() {
        return videoPlayer.i();
    }

    public int k() {
        return videoPlayer.j();
    }
}
