/*
 * Process-wide holder of the reporting implementation and the push initializers. getInstance
 * lazily builds a single instance with double-checked locking on a volatile field, and its
 * constructor installs a DefaultReporter and one UmengPushInitializer. dispatch hands the context
 * and channel to each registered initializer in list order.
 */
package app.dispatch;

import android.content.Context;

import app.push2.PushInitializer;
import app.push2.UmengPushInitializer;

import report.DefaultReporter;
import report.Reporter;
import report.ReporterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发者，对外输出操作入口
 */
public class Dispatcher {
    public Reporter reporter;
    public PushInitializer processor;
    public List<PushInitializer> processors;

    // 渠道
    public static String channel="";

    public static volatile Dispatcher instance;

    /**
     * A zero-length array used only as the monitor while the singleton is created.
     */
    public static final int[] lock = new int[0];

    public static Dispatcher getInstance(){
        if(instance == null) {
            synchronized(lock){
                if (instance == null) {
                    instance = new Dispatcher();
                }
            }
        }
        return(instance);
    }

    public Dispatcher(){
        reporter = new DefaultReporter();
        processor = new UmengPushInitializer();
        processors = new ArrayList<PushInitializer>();
        processors.add(processor);
    }

    public Reporter getReporter() {
        return reporter;
    }

    /**
     * The channel parameter is passed straight through; it shadows the static channel field and
     * does not write it.
     */
    public void dispatch(Context context, String channel){
        for(PushInitializer processor : processors){
            processor.initialize(context, channel);
        }
    }

    /**
     * 替换上报实现，传入 null 时忽略
     * @param reporter
     */
    public void setReporter(Reporter reporter){
        if(null != reporter){
            this.reporter = reporter;

            // 同时要更新一下ReporterHolder里面的接口实例...
            ReporterHolder.reporter = reporter;
        }
    }
}
