/*
 * Built around one LatinIME, it gathers the service's data helpers. Most are public fields
 * assigned from outside, while the request context and server config are built lazily on first
 * access. events is a PublishSubject, so subscribers see only events sent after they subscribe.
 * The nested classes are plain holders for the product fields, the request's context, config and
 * device, and the environment string.
 */
package app.core;

import android.content.Context;

import com.q9.qcodeinputmethod.qcodelatin.LatinIME;

import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;

/** What the keyboard service keeps for its data: model, service, device, server config, events and running jobs. */
public final class DataHost {
    public final LatinIME ime;
    public final InternalModel internalModel = new InternalModel();
    public final PublishSubject<Object> events = PublishSubject.create();
    public final List<Job> runningJobs = new ArrayList<>();
    public CandidateStrip candidateStrip;
    public ServiceHolder serviceHolder;
    public DeviceInfo deviceId;
    public ActivityLauncher appConfig;
    public String environment;
    public MessageClient messageClient;
    private RequestContext requestContext;
    private ServerConfig serverConfig;

    public DataHost(LatinIME ime) {
        this.ime = ime;
    }

    /**
     * synchronized, so two threads asking at once get the same RequestContext; its fields start
     * null and are not filled here.
     */
    public synchronized RequestContext requestContext() {
        if (requestContext == null) {
            requestContext = new RequestContext();
        }
        return requestContext;
    }

    public synchronized ServerConfig serverConfig() {
        if (serverConfig == null) {
            // environment is read on the first call only; changing it afterwards does not affect
            // the cached ServerConfig.
            serverConfig = new ServerConfig(environment);
        }
        return serverConfig;
    }

    /** The product the data belongs to. */
    public static final class InternalModel {
        public String product;
        public String productCode;

        public void setProduct(String product) {
            this.product = product;
        }

        public void reset() {
            product = null;
            productCode = null;
        }
    }

    /** Who asks: the service, its server config and its device. */
    public static final class RequestContext {
        public Context context;
        public ServerConfig serverConfig;
        public DeviceInfo deviceId;
    }

    /** The server environment the host talks to. */
    public static final class ServerConfig {
        public final String environment;

        public ServerConfig(String environment) {
            this.environment = environment;
        }
    }
}
