/*
 * Wraps two-argument calls as Function2 values for the UI: MainViewModel actions, plus one
 * AndroidComposeView focus request. The model constructor supplies the member name and JVM
 * signature through FunctionReferenceImpl. invoke casts both arguments to the target's parameter
 * types and returns whatever the target returns. A wrong argument type fails with
 * ClassCastException at the cast, before the target runs.
 */
package com.mivizo.app

import android.util.Log
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.AndroidComposeView
import androidx.lifecycle.viewModelScope
import com.mivizo.core.AdultContent
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentKind
import com.mivizo.feature.catalog.EventReminder
import com.mivizo.feature.catalog.HomeRowsEventsComparator
import com.mivizo.feature.catalog.QrLoginUi
import com.mivizo.feature.catalog.ReportProblem
import com.mivizo.feature.catalog.ReportTarget
import com.mivizo.feature.catalog.SunsetSection
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Two-argument function references handed to the UI; `classId` picks the target.
class MainViewModelActions2 private constructor(
    private val classId: Int,
    arity: Int,
    flags: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, flags, owner, receiver, name, signature), Function2<Any?, Any?, Any?> {

    /**
     * Fixes classId to 1, so invoke forwards a FocusDirection and an optional Rect to
     * AndroidComposeView and returns that call's result.
     */
    constructor(arity: Int, flags: Int, owner: Class<*>, receiver: Any?, name: String, signature: String) :
        this(1, arity, flags, owner, receiver, name, signature)

    /**
     * Ids 2 to 6 select named members; any other id, including 0, falls back to the qrLogin name
     * and signature, which is the call that id 0 makes.
     */
    constructor(model: MainViewModel, classId: Int) : this(
        classId,
        2,
        0,
        MainViewModel::class.java,
        model,
        when (classId) {
            2 -> "focusPoster"
            3 -> "onHomeShown"
            4 -> "toggleEventReminder"
            5 -> "focusHomeEvent"
            6 -> "report"
            else -> "qrLogin"
        },
        when (classId) {
            2 -> "focusPoster(Lcom/mivizo/core/CatalogItem;Z)V"
            3 -> "onHomeShown(Ljava/util/List;Ljava/util/List;)V"
            4 -> "toggleEventReminder(Lcom/mivizo/core/CatalogItem;J)V"
            5 -> "focusHomeEvent(Lcom/mivizo/core/CatalogItem;Z)V"
            // report is the only target here whose signature returns a value (Z, a boolean);
            // invoke hands that value back to the caller.
            6 -> "report(Lcom/mivizo/feature/catalog/ReportTarget;Lcom/mivizo/feature/catalog/ReportProblem;)Z"
            else -> "qrLogin(ZLjava/lang/String;)V"
        },
    )

    /**
     * The List casts cannot check element types at runtime, so a list holding other objects only
     * fails later, when an element is read as CatalogItem.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (this.classId) {
            // p2 is cast as nullable, so null reaches qrLogin; a null p1 fails the Boolean cast.
            0 -> { (this.receiver as MainViewModel).qrLogin(offline = p1 as Boolean, usuario = p2 as String?) }
            1 -> {
                AndroidComposeView.`_access$onRequestFocusForOwner_7o62pno`(
                    this.receiver as AndroidComposeView, p1 as FocusDirection, p2 as Rect?)
            }
            2 -> { (this.receiver as MainViewModel).focusPoster(offline1 = p1 as CatalogItem, offline2 = p2 as Boolean) }
            3 -> {
                (this.receiver as MainViewModel).onHomeShown(
                    offline1 = p1 as List<CatalogItem>, offline2 = p2 as List<CatalogItem>)
            }
            // Casting to Number and calling toLong accepts any boxed numeric type, so an Int 5
            // becomes 5L instead of failing a Long cast.
            4 -> {
                (this.receiver as MainViewModel).toggleEventReminder(
                    offline1 = p1 as CatalogItem, offline2 = (p2 as Number).toLong())
            }
            5 -> { (this.receiver as MainViewModel).focusHomeEvent(offline1 = p1 as CatalogItem, offline2 = p2 as Boolean) }
            else -> { (this.receiver as MainViewModel).report(p1 as ReportTarget, p2 as ReportProblem) }
        }
}
