/*
 * Each constructor sets up one role by choosing what monitor, keys, limit and selectedAudio hold,
 * and methods cast those fields back to that role's types. An instance therefore only works with
 * the methods of the role it was built for. In the audio role, keys is an insertion-ordered set of
 * panel keys guarded by monitor, and selectAudio and remove return mute-all then unmute command
 * lists. In the network role, a broadcast receiver feeds updateNetworkType, which stores the type
 * in limit and notifies weakly held listeners. In the paint role, monitor is a Paint and the
 * setters translate integer indices into Paint settings.
 */
package com.mivizo.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.compose.ui.graphics.AndroidColorFilter_androidKt;
import androidx.compose.ui.graphics.BlendModeColorFilter;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.NetworkTypeObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

/**
 * Shared holder whose fields are reused by several roles: audio focus between panels, network type
 * tracking, looper reference counting and paint state.
 */
public final class SessionPolicy<K, S> {
  public static SessionPolicy staticInstance;
  /**
   * A lock object in the audio and network roles, a Paint in the paint role, and a Set, list or
   * Flow in the other constructors.
   */
  public final Object monitor;
  public K keys;
  /**
   * Holds the network type, blend mode index, looper reference count or capacity, depending on the
   * role.
   */
  public int limit;
  public S selectedAudio;

  public SessionPolicy(int mode) {
    // Any mode other than 3 builds the audio role with an empty key set and limit
    // safeCapacity(null, null), which is 1.
    switch (mode) {
      case 3:
        monitor = new Object();
        keys = null;
        selectedAudio = null;
        limit = 0;
        return;
      default:
        monitor = new Object();
        keys = (K) new LinkedHashSet<String>();
        limit = safeCapacity(null, null);
        return;
    }
  }

  /** Stores the new network type and notifies the live listeners, dropping collected ones. */
  public static void updateNetworkType(int networkType, SessionPolicy policy) {
    Object monitor;
    monitor = policy.monitor;
    synchronized (monitor) {
      // A repeat of the current type returns without notifying anyone.
      if (policy.limit == networkType) {
        return;
      }
      policy.limit = networkType;
    }
    // Listeners are walked outside the lock, and the copy-on-write list lets the loop drop cleared
    // references while iterating.
    Iterator iterator = ((CopyOnWriteArrayList) policy.selectedAudio).iterator();
    while (iterator.hasNext()) {
      Reference reference = (WeakReference) iterator.next();
      NetworkTypeObserver.Listener listener = (NetworkTypeObserver.Listener) reference.get();
      if (listener != null) {
        listener.onNetworkTypeChanged(networkType);
        continue;
      }
      ((CopyOnWriteArrayList) policy.selectedAudio).remove(reference);
    }
  }

  /**
   * Class-level synchronization makes concurrent first calls create one instance, which registers
   * its receiver on the given context.
   */
  public static synchronized SessionPolicy getInstance(Context context) {
    if (staticInstance == null) {
      staticInstance = new SessionPolicy(context);
    }
    return staticInstance;
  }

  /** Falls back to 1 for missing or invalid values and caps the result at 4. */
  public static int safeCapacity(Integer requested, Integer available) {
    // Example: requested 6 and available 3 give min(6, min(3, 4)) = 3; with available null or
    // non-positive the cap stays 1, so the result is 1.
    int maxCount = 1;
    int count;
    if (requested != null) {
      if (requested.intValue() < 0) {
        requested = null;
      }
      if (requested != null) {
        count = requested;
      } else {
        count = 1;
      }
    } else {
      count = 1;
    }
    if (available != null) {
      if (available.intValue() <= 0) {
        available = null;
      }
      if (available != null) {
        maxCount = available;
      }
    }
    return Math.min(count, Math.min(maxCount, 4));
  }

  /** Mutes every panel, then unmutes the selected one if any. */
  public List<AudioCommand> audioTransition() {
    // Muting first means the unmute leaves at most one panel audible; with no selection every
    // panel stays muted.
    List<AudioCommand> builder = new ArrayList<>();
    builder.add(AudioCommand.MuteAll.INSTANCE);
    String selectedAudio = (String) this.selectedAudio;
    if (selectedAudio != null) {
      builder.add(new AudioCommand.Unmute(selectedAudio));
    }
    return Collections.unmodifiableList(builder);
  }

  public String getAudioKey() {
    String selectedAudio;
    // Read under the lock that selectAudio and remove write under.
    synchronized (monitor) {
      selectedAudio = (String) this.selectedAudio;
    }
    return selectedAudio;
  }

  public int getNetworkType() {
    synchronized (monitor) {
      return limit;
    }
  }

  public int getRoleFlags() {
    int limit = this.limit;
    if (limit != 2) {
      if (limit != 3) {
        return 0;
      }
      return 512;
    }
    return 2048;
  }

  public int getStrokeCap_KaPHkGw() {
    Paint.Cap strokeCap = ((Paint) monitor).getStrokeCap();
    int mapping;
    if (strokeCap == null) {
      mapping = -1;
    } else {
      // Null falls back to 0 as well, matching the numbering setStrokeCap_BeK7IIE reads: BUTT 0,
      // ROUND 1, SQUARE 2.
      mapping = strokeCap == Paint.Cap.BUTT ? 1 : strokeCap == Paint.Cap.ROUND ? 2 : strokeCap == Paint.Cap.SQUARE ? 3 : 0;
    }
    int result = 0;
    if (mapping != 1) {
      if (mapping != 2) {
        if (mapping == 3) {
          result = 2;
        }
      } else {
        result = 1;
      }
    }
    return result;
  }

  public int getStrokeJoin_LxFBmk8() {
    Paint.Join strokeJoin = ((Paint) monitor).getStrokeJoin();
    int mapping;
    if (strokeJoin == null) {
      mapping = -1;
    } else {
      // Null falls back to 0, matching setStrokeJoin_Ww9F2mQ: MITER 0, ROUND 1, BEVEL 2.
      mapping = strokeJoin == Paint.Join.MITER ? 1 : strokeJoin == Paint.Join.BEVEL ? 2 : strokeJoin == Paint.Join.ROUND ? 3 : 0;
    }
    int result = 0;
    if (mapping != 1) {
      if (mapping != 2) {
        if (mapping == 3) {
          result = 1;
        }
      } else {
        result = 2;
      }
    }
    return result;
  }

  public void releaseLooper() {
    synchronized (monitor) {
      // Throws IllegalStateException when the count is already zero.
      Assertions.checkState(limit > 0);
      // The last release quits the thread and clears both fields.
      if (--limit == 0) {
        HandlerThread selectedAudio = (HandlerThread) this.selectedAudio;
        if (selectedAudio != null) {
          selectedAudio.quit();
          this.selectedAudio = null;
          keys = null;
        }
      }
    }
  }

  public List<AudioCommand> remove(String key) {
    Objects.requireNonNull(key, "key");
    List<AudioCommand> list;
    synchronized (monitor) {
      // An unknown key yields an empty list and changes nothing.
      if (!((LinkedHashSet) keys).remove(key)) {
        list = Collections.emptyList();
      } else {
        // The oldest remaining key takes audio, or none if the set is empty; with keys a, b, c and
        // a selected, removing a selects b.
        if (Objects.equals((String) selectedAudio, key)) {
          selectedAudio = (S) CollectionsKt.firstOrNull((LinkedHashSet<String>) keys);
        }
        list = audioTransition();
      }
    }
    return list;
  }

  public List<AudioCommand> selectAudio(String key) {
    Objects.requireNonNull(key, "key");
    List<AudioCommand> list;
    synchronized (monitor) {
      // An unregistered key yields an empty list; reselecting the current key still returns
      // mute-all plus unmute.
      if (!((LinkedHashSet) keys).contains(key)) {
        list = Collections.emptyList();
      } else {
        selectedAudio = (S) key;
        list = audioTransition();
      }
    }
    return list;
  }

  public void setAlpha(float alpha) {
    // Scales 0 to 1 onto 0 to 255 with round-half-even, so 0.5 gives 127.5, which rounds to 128.
    int value = (int) (float) Math.rint(alpha * 255.0F);
    ((Paint) monitor).setAlpha(value);
  }

  public void setBlendMode_s9anfk8(int blendMode) {
    // limit caches the last applied index, so an unchanged index leaves the Paint alone.
    if (this.limit != blendMode) {
      this.limit = blendMode;
      int sdkInt = Build.VERSION.SDK_INT;
      Paint paint = (Paint) this.monitor;
      // From API 29 the index picks a platform BlendMode by ordinal; earlier versions use a
      // PorterDuffXfermode.
      if (sdkInt >= 29) {
        paint.setBlendMode(android.graphics.BlendMode.values()[blendMode]);
      } else {
        paint.setXfermode(new PorterDuffXfermode(porterDuffMode(blendMode)));
      }
    }
  }

  /** Compose's blend mode index as a PorterDuff mode; modes PorterDuff lacks fall back to SRC_OVER. */
  private static PorterDuff.Mode porterDuffMode(int blendMode) {
    // The array position is the index: 13 gives MULTIPLY, while 18 or a negative index gives
    // SRC_OVER.
    String[] names = {"CLEAR", "SRC", "DST", "SRC_OVER", "DST_OVER", "SRC_IN", "DST_IN", "SRC_OUT", "DST_OUT",
        "SRC_ATOP", "DST_ATOP", "XOR", "ADD", "MULTIPLY", "SCREEN", "OVERLAY", "DARKEN", "LIGHTEN"};
    return blendMode >= 0 && blendMode < names.length ? PorterDuff.Mode.valueOf(names[blendMode]) : PorterDuff.Mode.SRC_OVER;
  }

  /**
   * Colours in other spaces are converted through Color.toArgb.
   */
  public void setColor_8_81llA(long color) {
    // An sRGB colour (space id 0 in the low 6 bits) holds its ARGB in the high 32 bits.
    int argb = (color & 0x3fL) == 0 ? (int) (color >>> 32) : android.graphics.Color.toArgb(color);
    ((Paint) monitor).setColor(argb);
  }

  public void setColorFilter(BlendModeColorFilter colorFilter) {
    // Keeps the filter in selectedAudio; null clears the Paint's filter.
    this.selectedAudio = (S) colorFilter;
    ColorFilter filter = colorFilter != null ? AndroidColorFilter_androidKt.asAndroidColorFilter(colorFilter) : null;
    ((Paint) monitor).setColorFilter(filter);
  }

  public void setFilterQuality_vDHp3xo(int filterQuality) {
    // Any non-zero quality enables bitmap filtering.
    boolean filterBitmap = filterQuality != 0;
    ((Paint) monitor).setFilterBitmap(filterBitmap);
  }

  public void setShader(Shader shader) {
    // Keeps the shader in keys too; null clears the Paint's shader.
    this.keys = (K) shader;
    ((Paint) monitor).setShader(shader);
  }

  public void setStrokeCap_BeK7IIE(int strokeCap) {
    // 0 and unrecognised values both give BUTT.
    Paint.Cap cap = strokeCap == 2 ? Paint.Cap.SQUARE
        : strokeCap == 1 ? Paint.Cap.ROUND
        : strokeCap == 0 ? Paint.Cap.BUTT : Paint.Cap.BUTT;
    ((Paint) monitor).setStrokeCap(cap);
  }

  public void setStrokeJoin_Ww9F2mQ(int strokeJoin) {
    // 0 and unrecognised values both give MITER.
    Paint.Join join = strokeJoin == 0 ? Paint.Join.MITER
        : strokeJoin == 2 ? Paint.Join.BEVEL
        : strokeJoin == 1 ? Paint.Join.ROUND : Paint.Join.MITER;
    ((Paint) monitor).setStrokeJoin(join);
  }

  public void setStrokeWidth(float width) {
    ((Paint) monitor).setStrokeWidth(width);
  }

  public void setStyle_k9PVt8s(int style) {
    // Only 1 selects STROKE; every other value gives FILL.
    Paint.Style paintStyle = style == 1 ? Paint.Style.STROKE : Paint.Style.FILL;
    ((Paint) monitor).setStyle(paintStyle);
  }

  /**
   * limit starts at 3, so getRoleFlags returns 512 and a first setBlendMode_s9anfk8(3) is skipped.
   */
  public SessionPolicy(Paint paint) {
    this.monitor = paint;
    limit = 3;
  }

  public SessionPolicy(Context context) {
    // keys holds a main-looper Handler; selectedAudio holds the listener list updateNetworkType
    // walks.
    keys = (K) new Handler(Looper.getMainLooper());
    selectedAudio = (S) new CopyOnWriteArrayList<WeakReference<NetworkTypeObserver.Listener>>();
    monitor = new Object();
    limit = 0;
    IntentFilter filter = new IntentFilter();
    // Each connectivity broadcast rereads the type from NetworkTypeObserver and hands it to
    // updateNetworkType.
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context receiverContext, Intent intent) {
        updateNetworkType(NetworkTypeObserver.getInstance(receiverContext).getNetworkType(), SessionPolicy.this);
      }
    }, filter);
  }

  public SessionPolicy(int limit, Set keys, K trends, S selectedAudio) {
    Objects.requireNonNull(keys, "keys");
    Objects.requireNonNull(trends, "trends");
    this.limit = limit;
    monitor = keys;
    this.keys = trends;
    this.selectedAudio = selectedAudio;
  }

  public SessionPolicy(int type, String selectedAudio, int limit, ArrayList list, byte[] keys) {
    this.selectedAudio = (S) selectedAudio;
    this.limit = limit;
    // A null list becomes empty; otherwise monitor is a read-only view, so later changes to the
    // caller's list show through.
    monitor = list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    this.keys = (K) keys;
  }

  public SessionPolicy(int limit, CoroutineContext selectedAudio, BufferOverflow keys, Flow monitor) {
    this.monitor = monitor;
    this.limit = limit;
    this.keys = (K) keys;
    this.selectedAudio = (S) selectedAudio;
  }
}
