/*
 * Forwards tour log messages to LogUtil under the given tag, or "CTTour" when none is given, and
 * then passes the same text to traceLog. In production builds traceLog sends it to the action-log
 * trace channel under TRACE; in any other environment it goes to LocalLog.dump. Only the message
 * text reaches the trace, never the tag.
 */
package ctrip.android.tour.util.log

import ctrip.android.basebusiness.env.Env
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.LogUtil

object CTTourLogUtil{
   const val TAG = "CTTour"
   const val TRACE = "cttour_log_trace"

   @JvmStatic
   fun e(msg:String?) {
      e("CTTour",msg)
   }

   @JvmStatic
   fun e(tag: String?, thr: Throwable?) {
      // Only the throwable's message is logged, so the stack trace is dropped, and a null
      // throwable or a message-less one passes a null msg on.
      e(tag,thr?.message)
   }

   @JvmStatic
   fun e(tag: String?, msg: String?) {
      LogUtil.e(tag, msg)
      traceLog(msg)
   }

   @JvmStatic
   fun d(msg:String?) {
      d("CTTour",msg)
   }

   @JvmStatic
   fun d(tag: String?, msg: String?) {
      LogUtil.d(tag, msg)
      traceLog(msg)
   }

   @JvmStatic
   fun i(msg:String?) {
      i("CTTour",msg)
   }


   @JvmStatic
   fun i(tag: String?, msg: String?) {
      LogUtil.d(tag, msg)
      traceLog(msg)
   }

   @JvmStatic
   fun f(msg:String?) {
      f("CTTour",msg)
   }

   @JvmStatic
   fun f(tag: String?, msg: String?) {
      LogUtil.d(tag, msg)
      traceLog(msg)
   }

   @JvmStatic
   fun w(msg:String?) {
      w("CTTour",msg)
   }

   @JvmStatic
   fun w(tag: String?, msg: String?) {
      LogUtil.d(tag, msg)
      traceLog(msg)
   }

   @JvmStatic
   fun v(msg:String?) {
      v("CTTour",msg)
   }

   @JvmStatic
   fun v(tag: String?, msg: String?) {
      LogUtil.d(tag, msg)
      traceLog(msg)
   }


   @JvmStatic
   private fun traceLog(s: String?) {
      if (Env.isProductEnv()) {
         CtripActionLogUtil.logTrace(TRACE,s)
      } else {
         LocalLog.dump(s)
      }
   }
}
