/*
 * Backs the user's own page. Each method makes one MineModel request and forwards either the whole
 * BaseBean or one field inside it to a matching view setter. Most methods call dismissLoading(0)
 * on both success and failure. Only getSignNum and getSign call showLoading first, and getSign
 * dismisses with 1 when it fails. deleteToken never touches the view: it clears the stored user
 * info on success and shows a toast either way. Every subscription registers in
 * compositeDisposable through BaseObserver.
 */
package com.normezo.tianan.mvp.presenter

import android.widget.Toast

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarNumBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.IntegrallBean
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.SignBean
import com.normezo.tianan.bean.UserGradeBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.mvp.contract.MineContract
import com.normezo.tianan.mvp.model.MineModel
import com.normezo.tianan.net.RetrofitManager

class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {
    /**
     * Created on the first request, then shared by every method of this presenter.
     */
    private val model by lazy {
        MineModel()
    }

    /**
     * 获取配置信息
     */
    override fun getConfigValue(flag: String) {
        checkViewAttached()
        model.getAppIcon(flag).subscribe(object : BaseObserver<IconColorBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<IconColorBean>) {
                mRootView?.dismissLoading(0)
                // The whole BaseBean is passed, so the view unwraps returns itself. The same holds
                // for setSign, setMyCar, setMineData*, setUserInfo and setUserGrade.
                mRootView?.setConfigValue(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }
        })
    }

    override fun getSignNum(id:String) {
        // Here showLoading runs before checkViewAttached, the reverse of getSign. If mRootView is
        // null the safe call does nothing.
        mRootView?.showLoading()
        checkViewAttached()
        // Shares setSign with getSign, so results from initSign and from getSign arrive at the
        // view through the same callback.
        model.initSign(id).subscribe(object : BaseObserver<SignBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<SignBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setSign(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }
        })

    }

    /**
     * 我的车辆
     */
    override fun getCarInfo(id: String) {
        checkViewAttached()
        model.getUserCar(id).subscribe(object : BaseObserver<CarNumBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<CarNumBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setMyCar(t)
            }

            // On failure setMyCar is not called, so whatever the view showed before stays in
            // place.
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }

        })
    }

    /**
     * 动态加载配置
     */

    override fun getMineData(linkType: String) {
        checkViewAttached()
        // getMineData, getMineData1 and getMineData2 follow the same flow with different model
        // calls. Each result goes to its own setter, so one response never overwrites another's
        // slot in the view.
        model.getMineData(linkType).subscribe(object : BaseObserver<MineDataBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<MineDataBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setMineData(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }
        })
    }

    /**
     * 动态加载配置
     */

    override fun getMineData1(linkType: String) {
        checkViewAttached()
        model.getMineData1(linkType).subscribe(object : BaseObserver<MineDataBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<MineDataBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setMineData1(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }
        })
    }
    /**
     * 动态加载配置
     */

    override fun getMineData2(linkType: String) {
        checkViewAttached()
        model.getMineData2(linkType).subscribe(object : BaseObserver<MineDataBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<MineDataBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setMineData2(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }
        })
    }

    /**
     * 轮播图
     * @param lunboType    轮播图
     */
    override fun getMineBanner(lunboType: String, cityCode: String) {
        checkViewAttached()
        model.getBannerMine(lunboType, cityCode).subscribe(object : BaseObserver<HomeBannerBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<HomeBannerBean>) {
                mRootView?.dismissLoading(0)
                // Only returns.requestList is forwarded, and the rest of the banner response is
                // dropped.
                mRootView?.setMineBanner(t.returns.requestList)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }

        })
    }

    /**
     * 签到赠送积分
     */
    override fun getSign(id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        model.getSign(id).subscribe(object : BaseObserver<SignBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<SignBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setSign(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                // Passes 1 instead of 0, the only place in this class that does.
                mRootView?.dismissLoading(1)
            }
        })
    }

    /**
     * 用户信息
     */

    override fun getUserInfo(id:String) {
        checkViewAttached()
        model.getUserInfo(id).subscribe(object : BaseObserver<UserInfoBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<UserInfoBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setUserInfo(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }

        })
    }

    /**
     * 用户积分级别特权
     */
    override fun getUserGrade(id: String) {
        checkViewAttached()
        model.getUserGrade(id).subscribe(object : BaseObserver<UserGradeBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<UserGradeBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setUserGrade(t)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }

        })
    }

    /**
     * 退出登录 token失效
     */
    override fun deleteToken() {
        checkViewAttached()
        // Typed as Any because the response body is never read. Only success or failure matters
        // here.
        model.getTokeDelete().subscribe(object : BaseObserver<Any>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<Any>) {
                // The stored user info is cleared only when the server call succeeds. On failure
                // it is kept and only the failure toast appears.
                RetrofitManager.clearUserInfo()
                Toast.makeText(MyApplication.context, "退出成功", Toast.LENGTH_SHORT)
                        .show()
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                Toast.makeText(MyApplication.context, "退出失败", Toast.LENGTH_SHORT)
                        .show()
            }
        })
    }

    /**
     * 积分值
     */

    override fun getIntegral() {
        // Unlike the other user queries it takes no id, and only returns.data is forwarded to the
        // view.
        checkViewAttached()
        model.getIntegral().subscribe(object : BaseObserver<IntegrallBean>(compositeDisposable) {
            override fun onSuccees(t: BaseBean<IntegrallBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.setIntegralValue(t.returns.data)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }

        })

    }

}
