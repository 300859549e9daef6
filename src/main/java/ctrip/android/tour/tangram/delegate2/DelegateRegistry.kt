/*
 * Keeps the on-screen delegates as one flat list plus two maps keyed by floor index. delegateMap
 * holds each floor's delegates, and offsetMap holds their positions in the flat list. addDelegate
 * appends a floor, while updateDelegate replaces one and rebuilds everything in key order.
 * getOffset derives a floor's starting position from the sizes of floors with smaller keys, and
 * clear empties all three structures together.
 */
package ctrip.android.tour.tangram.delegate2

import ctrip.android.tour.tangram.delegate.BaseDelegate
import ctrip.android.tour.tangram.delegate.anchor.MultiTabsFloor

import java.util.ArrayList
import java.util.TreeMap

/**
 * 注册维护上屏的数据
 *
 * 每个生命周期 delegate 封装了单个楼层, 每个楼层可以有很多 delegate
 *
 */
class DelegateRegistry {
    /**
     * 所有的delegate
     */
    val delegates: ArrayList<BaseDelegate> = ArrayList()

    /**
     * 每个楼层开始的 offset
     */
    val offsetMap = TreeMap<Int, ArrayList<Int>>()

    /**
     * 基础的 delegate map
     */
    val delegateMap: TreeMap<Int, ArrayList<BaseDelegate>> = TreeMap<Int, ArrayList<BaseDelegate>>()

    fun addDelegate(index: Int, delegate: BaseDelegate) {
        // A MultiTabsFloor contributes its children rather than itself. Any other delegate is put
        // into its own children list, so every floor is stored as a list.
        if (delegate is MultiTabsFloor) {
            for (d in delegate.children) {
                delegates.add(d)
            }
        } else {
            delegate.children.add(delegate)
            this.delegates.add(delegate)
        }

        // The floor is stored before getOffset runs, so its loop meets this key and stops there.
        // Example: with floor 0 holding one delegate, addDelegate(2, tabs with three children)
        // gives offsets [1, 2, 3]. The flat list, however, grows in call order, not key order.
        delegateMap[index] = delegate.children
        val temp = ArrayList<Int>()
        var offset = getOffset(index)
        val childDelegates = delegateMap[index]
        if (childDelegates != null) {
            for (i in childDelegates.indices) {
                temp.add(offset + i)
            }
        }
        offsetMap[index] = temp
    }

    /**
     * 更新 All delegates
     */
    fun updateDelegate(index: Int, delegate: BaseDelegate): ArrayList<BaseDelegate> {
        // Unlike addDelegate, the delegate is not added to its own children, so its children list
        // must already hold what the floor shows.
        this.delegateMap[index] = delegate.children
        this.delegates.clear()

        // Rebuilds the flat list in ascending key order, so floors come out sorted by index.
        // Each floor's offsets are recomputed from the rebuilt order.
        var offset = 0
        for (key in delegateMap.navigableKeySet()) {
            val floorDelegates = this.delegateMap[key]
            val temp = ArrayList<Int>()
            if (floorDelegates != null) {
                for (d in floorDelegates) {
                    temp.add(offset)
                    offset++
                    this.delegates.add(d)
                }
            }
            this.offsetMap[key] = temp
        }
        return this.delegates
    }

    fun getOffset(index: Int): Int {
        var offset = 0
        for (key in delegateMap.navigableKeySet()) {
            // If index is not a key, the loop never returns early and the result is the count of
            // all stored delegates.
            if (key == index) {
                return offset
            } else {
                val ds = delegateMap[key]
                if (ds != null) {
                    offset += ds.size
                }
            }
        }
        return offset
    }

    /**
     * 清空数据
     */
    fun clear() {
        this.delegates.clear()
        this.delegateMap.clear()
        this.offsetMap.clear()
    }
}
