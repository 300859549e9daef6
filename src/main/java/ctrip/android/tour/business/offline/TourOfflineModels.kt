package ctrip.android.tour.business.offline

const val CustomerServTypeIntentionForm = "intention" //意向单
const val CustomerServTypeIM = "IM" //在线客服
const val CustomerServTypetel = "phone" //电话
const val CustomerServTypeWechat = "weChat" //微信

//options user keys
const val OfflineIntentionFormOptionsDestination = "destination" //目的地
/**
 * Same string as the startDateFrom field that TourOfflineIntentionSender writes.
 */
const val OfflineIntentionFormOptionsEstimateTime = "startDateFrom" //出发时间
const val OfflineIntentionFormOptionsTime = "time" //旅游时长
const val OfflineIntentionFormOptionsName = "name" //联系人姓名
