/*
 * Collects the host's Context, its required INetModule and an optional IBbNetExtraBusiness through
 * Builder, then executeInit pushes them into shared singletons. Nothing is registered until
 * executeInit is called, so BbNetModuleProxy keeps its uninitialized defaults before that.
 */
package tv.yixia.component.third.net.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;

import servertime.ServerTime;

public class NetModuleConfig {

    private final Context mContext;
    private final IBbNetExtraBusiness mIBbNetExtraBusiness;
    private final INetModule mINetModule;

    public Context getApplicationContext() {
        return mContext;
    }

    private NetModuleConfig(Builder builder) {
        this.mContext = builder.mContext;
        this.mINetModule = builder.iNetModule;
        this.mIBbNetExtraBusiness = builder.iBbNetExtraBusiness;
    }

    public void executeInit() {
        // Server time setup runs first, then the module is handed to BbNetModuleProxy. The extra
        // business object is injected last and stays null if bindBbNetExtraBusiness was never
        // called.
        ServerTime.init();
        BbNetModuleProxy.getInstance().init(mINetModule);
        BbNetExtraBusiness.getInstance().inject(mIBbNetExtraBusiness);
    }

    public static class Builder {
        private Context mContext;
        private INetModule iNetModule;
        private IBbNetExtraBusiness iBbNetExtraBusiness;

        public Builder(@NonNull Context context, @NonNull INetModule iNetModule) {
            this.mContext = context;
            this.iNetModule = iNetModule;
        }

        public Builder bindBbNetExtraBusiness(IBbNetExtraBusiness bbNetExtraBusiness) {
            this.iBbNetExtraBusiness = bbNetExtraBusiness;
            return this;
        }

        public NetModuleConfig build() {
            return new NetModuleConfig(this);
        }
    }
}
