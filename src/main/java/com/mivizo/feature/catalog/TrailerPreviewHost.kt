/*
 * Keeps a single WebView that plays muted trailer clips through an embedded iframe player, and
 * tracks which owner holds it. attach creates or reparents the view unless memory is low. tick
 * pushes currentId into the page and reads back its state. Replies drive the rest: an error or a
 * 15 s stall calls fail, which moves to the next unfailed queue entry. Real progress sets playing
 * and fades sound in, and an ended clip calls stop. Memory pressure destroys the view through
 * release.
 */
package com.mivizo.feature.catalog

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import org.json.JSONObject

class TrailerPreviewHost {
  /**
   * Created lazily in attach and destroyed only by release. While it is null, tick does nothing.
   */
  var webView: WebView? = null

  /**
   * Id the page should play. Null tells the page to stop, and only replies that match it are acted
   * on.
   */
  var currentId: String? = null

  /**
   * Ids that errored or stalled. fail skips them, and nothing in this class ever clears the set.
   */
  val failed = HashSet<String>()

  /**
   * Fallback ids, in order of preference, that fail walks through.
   */
  var queue: List<String> = emptyList()

  var owner: String? by mutableStateOf(null)

  var playing: Boolean by mutableStateOf(false)

  var sound: Boolean = true

  /**
   * elapsedRealtime at which the current id was requested. It starts the 15 s stall window.
   */
  var requestedAt = 0L

  /**
   * elapsedRealtime deadline, moved three minutes ahead by the low-memory paths.
   */
  var blockedUntil = 0L

  /**
   * True once the page has been sent the empty id. Repeated idle ticks then skip the JavaScript
   * call.
   */
  var sentIdle = true

  /**
   * The low-memory check runs only when no view exists yet. An existing view is always reused.
   */
  fun attach(container: FrameLayout)
  {
    // Con poca RAM no se crea el WebView y se bloquea la reproducción un rato.
    if(webView == null)
    {
      val activityManager = container.context.getSystemService(
          Context.ACTIVITY_SERVICE
      ) as? ActivityManager
      if(activityManager != null)
      {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Example: with 150 MiB available, which is below the 200 MiB floor, no view is created.
        if(memoryInfo.lowMemory || memoryInfo.availMem < 200L * 1024 * 1024)
        {
          blockedUntil = SystemClock.elapsedRealtime() + 3 * 60 * 1000L
          stop(null)
          return
        }
      }
    }
    val view = webView ?: WebView(container.context).apply {
      setBackgroundColor(Color.BLACK)
      settings.javaScriptEnabled = true
      settings.domStorageEnabled = true
      settings.mediaPlaybackRequiresUserGesture = false
      webChromeClient = android.webkit.WebChromeClient()
      webViewClient = WebViewClient()
      // Inerte: no roba el foco del D-pad.
      isFocusable = false
      isFocusableInTouchMode = false
      isClickable = false
      isLongClickable = false
      isVerticalScrollBarEnabled = false
      isHorizontalScrollBarEnabled = false
      // The page tracks want, ready and err. tick(id) loads a new video only when id changes, and
      // answers 'w', 'e<code>:<id>' or '<state>:<id>:<seconds>'. Clips start muted at second 5.
      loadDataWithBaseURL(
          "https://trailer-host.example/", """<!doctype html><html><head><meta name="viewport" content="width=device-width,initial-scale=1">
<style>html,body{margin:0;height:100%;background:#000;overflow:hidden}#p{position:absolute;top:-9%;left:-9%;width:118%;height:118%}</style></head>
<body><div id="p"></div><script>
var player=null,ready=false,want='',err=0,dirty=false,fade=null,START=5;
// Sonido: entra en medio segundo (de 0 a 100) para que no irrumpa de golpe; apagarlo es inmediato.
function sound(on){try{if(fade){clearInterval(fade);fade=null;}if(!on){player.mute();return;}
  var v=0;player.setVolume(0);player.unMute();
  fade=setInterval(function(){v+=20;try{player.setVolume(v>100?100:v);}catch(x){}if(v>=100){clearInterval(fade);fade=null;}},100);}catch(x){}}
function make(){ready=false;if(!document.getElementById('p')){var d=document.createElement('div');d.id='p';document.body.appendChild(d);}
  player=new YT.Player('p',{width:'100%',height:'100%',
  playerVars:{autoplay:1,mute:1,controls:0,playsinline:1,rel:0,modestbranding:1,fs:0,disablekb:1,iv_load_policy:3,origin:location.origin},
  events:{onReady:function(){ready=true;player.mute();if(want)load();},onError:function(e){err=e.data;dirty=true;}}});}
function onYouTubeIframeAPIReady(){make();}
// Tras un error (tráiler que no se deja incrustar) el reproductor se queda con sus controles a la vista: se crea uno nuevo.
function load(){err=0;if(dirty){dirty=false;try{player.destroy();}catch(x){}make();return;}
  sound(0);player.loadVideoById({videoId:want,startSeconds:START});}
function tick(id){if(id!==want){want=id;err=0;if(ready){if(id)load();else{sound(0);player.stopVideo();}}}
  if(!want)return'w';if(err)return'e'+err+':'+want;if(!ready)return'w';
  var s=-1,t=0;try{s=player.getPlayerState();t=player.getCurrentTime()||0;}catch(x){}return s+':'+want+':'+t;}
</script><script src="https://www.youtube.com/iframe_api"></script></body></html>""",
          "text/html",
          "utf-8",
          null)
    }.also { webView = it }
    // A view still attached to another parent is detached first, because a View can have only one
    // parent.
    if(view.parent!=container)
    {
      (view.parent as? ViewGroup)?.removeView(view)
      container.addView(view,
          FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT))
    }
    // Undoes the onPause that tick issues when it goes idle.
    view.onResume()
  }

  /**
   * A null owner skips the ownership check. An ownerless host that has already sent idle returns
   * early. The final tick sends the empty id and then pauses the view.
   */
  fun stop(owner: String?)
  {
    if(owner!=null && this.owner!=owner)
      return
    if(this.owner == null && sentIdle)
      return
    this.owner = null
    currentId = null
    playing = false
    queue = emptyList()
    tick()
  }

  fun onMemoryPressure(level: Int)
  {
    if(webView == null)
      return
    // && binds tighter than ||. Any level at or above RUNNING_CRITICAL always releases, while
    // RUNNING_LOW releases only when nobody owns the player.
    if(level>=ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
        level>=ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && owner == null)
    {
      release()
      blockedUntil = SystemClock.elapsedRealtime() + 3 * 60 * 1000L
    }
  }

  /**
   * Resets state as stop does but without a tick, then tears down the view. A page created later
   * already starts with no wanted id, so sentIdle is set to true.
   */
  internal fun release()
  {
    owner = null
    currentId = null
    playing = false
    queue = emptyList()
    sentIdle = true
    webView?.let { view ->
      (view.parent as? ViewGroup)?.removeView(view)
      view.stopLoading()
      view.loadUrl("about:blank")
      view.destroy()
    }
    webView = null
  }

  fun tick()
  {
    val view = webView ?: return
    if(currentId==null && sentIdle)
      return
    // Stall guard. Example: an id requested at 10 000 ms that is still not playing at 25 001 ms is
    // failed.
    currentId?.takeIf { !playing && SystemClock.elapsedRealtime()-requestedAt>15L*1000L }?.let {
      fail(it)
      return
    }
    // Recorded before the call, so idle ticks are skipped only after the empty id has actually
    // been sent.
    sentIdle = currentId == null
    // JSONObject.quote escapes the id for the script. Until the page defines tick, the reply is
    // 'w'.
    view.evaluateJavascript(
        "window.tick?tick(${JSONObject.quote(currentId.orEmpty())}):'w'",
        ValueCallback<String> { raw ->
          val value = raw?.trim()?.let {
            // evaluateJavascript returns a JSON-encoded result, so a string reply arrives wrapped
            // in quotes.
            if(it.length>=2 && it.startsWith("\"") && it.endsWith("\""))
              it.substring(1,it.length-1)
            else it
          }.orEmpty()
          val parts = value.split(':')
          val report = when
          {
            // Example: 'e5:abc' gives Error("abc"), '1:abc:9.2' gives Playing with state 1 at 9.2
            // s, and 'w' gives Waiting.
            value.startsWith("e") && parts.size>=2 -> TrailerStatus.Error(parts[1])
            parts.size>=3 -> TrailerStatus.Playing(
                id = parts[1],
                state = parts[0].toIntOrNull()?: -1,
                seconds = parts[2].takeIf { number ->
                  runCatching { number.toFloatOrNull()!=null }.getOrDefault(false)
                }?.toFloat() ?: 0F
            )
            else -> TrailerStatus.Waiting
          }
          // Solo cuenta el informe del id todavía pedido: una respuesta tardía
          // de otro no tiene derecho a deshacer un cambio de película.
          val requested = currentId
          if(requested!=null)
          {
            when(report)
            {
              is TrailerStatus.Error -> if(report.id==requested) fail(requested)
              is TrailerStatus.Playing ->
                if(report.id==requested)
                  // The page starts clips at 5 s, so the 8.3 s threshold means about 3.3 s of real
                  // progress. All other states are ignored.
                  when(report.state)
                  {
                    // ENDED: no repetimos, soltamos.
                    0 -> stop(owner)
                    // La portada se mantiene hasta que la imagen avanza de verdad.
                    1 -> if(report.seconds>8.3F && !playing)
                    {
                      playing = true
                      android.util.Log.i("SunsetTrailer","visible ${owner}")
                      // El clip ya avanza: la banda sonora entra.
                      if(sound)
                        // Runs once per clip, because playing is set only while it is false.
                        webView?.evaluateJavascript("window.sound&&sound(1)",null)
                    }
                  }
              TrailerStatus.Waiting -> Unit
            }
          }
        }
    )
    if(currentId == null)
      // Pauses the view whenever no trailer is wanted. attach and fail resume it.
      view.onPause()
  }

  /**
   * Ignores ids that are no longer requested, so a stale stall or error cannot skip the current
   * choice.
   */
  private fun fail(id: String)
  {
    if(currentId!=id)
      return
    failed.add(id)
    // Example: with queue [a, b, c] and b already failed, a failing here selects c and restarts
    // the stall window. If nothing is left, the current owner is stopped.
    val nextId = queue.firstOrNull { it !in failed }
    if(nextId!=null)
    {
      currentId = nextId
      playing = false
      requestedAt = SystemClock.elapsedRealtime()
      webView?.onResume()
    }
    else stop(owner)
  }
}
