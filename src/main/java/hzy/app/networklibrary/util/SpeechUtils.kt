/*
 * Speaks text through one shared TextToSpeech engine that is created on the first non-empty
 * request. While that engine initializes, further texts wait in pendingTexts, and
 * SpeechInitListener.onInit sets pitch, rate and language, speaks its own text, then replays the
 * queue. Every speak result passes through initSpeechResult, which rebuilds the engine once on
 * ERROR; on SUCCESS, when isLoop is set, it schedules repeats every 30 seconds, counted down by
 * loopNum. onPause and onDestroy both stop and shut down the engine, but only onDestroy nulls it,
 * so the next request builds a new one.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * 音频播放工具
 */
object SpeechUtils {
    /**
     * When true, a successful speak schedules repeats; onResume and onPause reset it to false.
     */
    private var isLoop = false
    private var textToSpeech: TextToSpeech? = null
    private var timer = Timer()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Number of repeats left in the current loop. Starting from 2, the timer speaks at 30 s and
     * again at 60 s, then resets the count to 2 and cancels at 90 s.
     */
    private var loopNum = 2
    private var type = 1
    private var isNeedSecondInit = true
    // Set while an engine is initializing; texts requested meanwhile wait in pendingTexts.
    private var isInitPending = false
    private val pendingTexts = mutableListOf<String>()
    //播放语音
    fun speakText(context: Context, text: String, type: Int) {
        SpeechUtils.type = type
        try {
            // Empty text is ignored completely, although type has already been updated.
            if (text.isEmpty().not()) {
                // There are three states. With no engine, one is created and carries this text in
                // its listener. While an engine initializes, the text is queued. Once it is ready,
                // the text is spoken at once with QUEUE_ADD, so it plays after any speech already
                // queued.
                if (textToSpeech == null) {
                    textToSpeech = TextToSpeech(context, SpeechInitListener(context, text))
                    isInitPending = true
                } else if (isInitPending) {
                    pendingTexts.add(text)
                } else {
                    if (text.isNotEmpty() && textToSpeech != null) {
                        val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                        LogUtil.show("播放结果==========$result", "speech")
                        toast(context, "textToSpeech不为空播放结果==========$result")
                        initSpeechResult(context, text, result)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from building the engine or speaking is printed and then passed to
            // playVoice.
            e.printStackTrace()
            toast(context, "首次播放异常")
            playVoice(context)
        }

    }

    /**
     * Only writes to LogUtil under the speechUtil tag; context is not used.
     */
    private fun toast(context: Context, text: String) {
        LogUtil.show("text:$text","speechUtil")
    }

    /**
     * Receives every speak result from speakText, onInit and the repeat timer. A null result,
     * which means there was no engine, falls through to the final else branch.
     */
    internal fun initSpeechResult(context: Context, text: String, result: Int?) {
        try {
            // On TextToSpeech.ERROR the engine is rebuilt once, and isNeedSecondInit stops a
            // second rebuild until a speak succeeds.
            if (result != null && result == TextToSpeech.ERROR) {
                if (isNeedSecondInit) {
                    toast(context, "二次初始化")
                    // onDestroy also clears pendingTexts and resets isInitPending before the new
                    // engine is built, so texts still queued in that field are dropped.
                    onDestroy()
                    isNeedSecondInit = false
                    textToSpeech = TextToSpeech(context, SpeechInitListener(context, text))
                    isInitPending = true
                } else {
                    toast(context, "二次初始化异常")
                }
            } else if (result != null && result == TextToSpeech.SUCCESS) {
                saveToFile(context, text)
                toast(context, "播放成功，下一步")
                isNeedSecondInit = true
                if (isLoop) {
                    // The old timer is cancelled and replaced, so at most one repeat loop runs; a
                    // cancelled java.util.Timer cannot schedule new tasks.
                    timer.cancel()
                    timer = Timer()
                    val timerTask: TimerTask = object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the timer's background thread, so the speak call
                            // and the changes to the shared fields are posted to the main looper.
                            Handler(Looper.getMainLooper()).post(object : Runnable {
                                override fun run() {
                                    if (isLoop) {
                                        if (loopNum > 0) {
                                            loopNum--
                                            val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                                            // Only an ERROR is handled again here. A successful
                                            // repeat skips initSpeechResult, so it does not start
                                            // a fresh timer.
                                            if (result != null && result == TextToSpeech.ERROR) {
                                                initSpeechResult(context, text, result)
                                            }
                                        } else {
                                            loopNum = 2
                                            timer.cancel()
                                        }
                                    } else {
                                        loopNum = 2
                                        timer.cancel()
                                    }
                                }
                            })
                        }
                    }
                    // The first repeat runs 30000 ms after this call, then every 30000 ms after
                    // that.
                    timer.schedule(timerTask, 30000, 30000)
                } else {
                    // When not looping, any earlier repeat timer is stopped.
                    timer.cancel()
                }
            } else {
                toast(context, "播放结果异常")
                playVoice(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(context, "printStackTrace播放结果异常")
            playVoice(context)
        }

    }

    /**
     * Resets the loop count and flag and cancels the timer, which ends any repeats in progress.
     */
    fun onResume() {
        try {
            loopNum = 2
            isLoop = false
            if (isLoop == isLoop && !isLoop) {
                timer.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Stops and shuts down the engine but keeps the reference, unlike onDestroy.
     */
    fun onPause() {
        try {
            timer.cancel()
            textToSpeech?.stop()
            textToSpeech?.shutdown()
            isLoop = false
            loopNum = 2
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Afterwards textToSpeech is null and the queue is empty, so the next speakText builds a new
     * engine.
     */
    fun onDestroy() {
        try {
            timer.cancel()
            textToSpeech?.stop()
            textToSpeech?.shutdown()
            textToSpeech = null
            isInitPending = false
            pendingTexts.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One listener is created for each engine and carries the text that caused that engine to be
     * built.
     */
    class SpeechInitListener(val context: Context, val text: String) : TextToSpeech.OnInitListener {

        override fun onInit(status: Int) {
            // The flag is cleared and the queue copied first, because speaking below can make
            // initSpeechResult start another engine. That sets isInitPending again, and new queued
            // texts would otherwise mix with this batch.
            isInitPending = false
            val pending = pendingTexts.toList()
            pendingTexts.clear()
            try {
                //初始化成功
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech?.setPitch(1.0f)//设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
                    textToSpeech?.setSpeechRate(1.0f)
                    val setLanguageResult = textToSpeech?.setLanguage(Locale.CHINESE)
                    LogUtil.show("初始化成功====setLanguageResult=====$setLanguageResult", "speech")
                    toast(context, "初始化成功====setLanguageResult=====$setLanguageResult")
                    //设置所需的语言
                    if (setLanguageResult == TextToSpeech.LANG_MISSING_DATA || setLanguageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        LogUtil.show("数据丢失或不支持", "speech")
                        toast(context, "数据丢失或不支持")
                        // When the language is missing or unsupported, neither text nor the copied
                        // pending texts are spoken, and they are already gone from the queue.
                        return
                    } else {
                        if (text.isNotEmpty() && textToSpeech != null) {
                            val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_ADD, null)
                            LogUtil.show("播放结果OnInitListener==========$result", "speech")
                            toast(context, "播放结果OnInitListener==========$result")
                            initSpeechResult(context, text, result)
                            // Queued texts are spoken in request order. If one of them triggers a
                            // rebuild, the rest go back into pendingTexts for the new engine's
                            // onInit.
                            for (t in pending) {
                                if (isInitPending) {
                                    pendingTexts.add(t)
                                } else {
                                    initSpeechResult(context, t, textToSpeech?.speak(t, TextToSpeech.QUEUE_ADD, null))
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.show("初始化失败", "speech")
                    toast(context, "初始化失败")
                    playVoice(context)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                toast(context, "初始化异常")
                playVoice(context)
            }

        }
    }

    /**
     * Runs only when LogUtil.DEBUG is set. It synthesizes the text to a .wav file in the external
     * storage root, named from the package name and the text, and uses the text as the utterance
     * id.
     */
    private fun saveToFile(context: Context, text: String) {
        if (LogUtil.DEBUG.not()) {
            return
        }
        try {
            var fileName = ""
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            val absolutePath = externalStorageDirectory.absolutePath + File.separator
            fileName = absolutePath + context.packageName + "_" + text + "语音.wav"
            val map = HashMap<String, String>()
            map["utteranceId"] = text
            // The return code of synthesizeToFile is only logged.
            LogUtil.show("存储结果====$fileName======${textToSpeech?.synthesizeToFile(text, map, fileName)}", "speech")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun playVoice(context: Context) {
    }
}
