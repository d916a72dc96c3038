package com.lordanix.android.cmsurfclient.service;

/**
 * 请求协议参数：小写字段保存参数值，大写字段保存对应的 json 键名。
 */
public class ReqInterFBean {
    //协议中传递的参数
    public String gv;//世界杯资源版本	
    public String cv;//基础模版版本
    public String hv;//屏保版本
    public String nv;//屏保标题版本
    public String av;//幻灯片版本
    public String srv;//屏保红包版本
    public String nms;//消息推送标记按位标记
    public String bpv;//按钮显示控制
    public String pnr;//推送收到的 消息红点显示
    public String oav;//离线下载消息 版本
    public String rmv;//热门消息内容 版本
    public String warv;//世界杯快捷消息快讯版本
    public String garv;//世界杯快捷消息资讯版本
    public String mcv;//快捷方式主题版本
    public String plv;//新所有人的版本
    public String sv;//隐私版本
    public String pm;//手机型号
    public String uid;//唯一标识
    public String bv;//版本号
    public String ua;//User-Agent
    public String coc;//渠道号
    public String sid;//SurfMan ID
    public String qv;//快捷方式版本
    
    //协议中传递的参数对应的json字符串
    public String PM = "pm";
    public String UID = "uid";
    public String BV = "bv";
    public String UA = "ua";
    public String COC = "coc";
    public String SID = "sid";
    public String GV = "gv";//世界杯资源版本	
    public String SV = "sv";//隐私版本
    public String HV = "hv";//屏保版本
    public String NV = "nv";//屏保标题版本
    public String QV = "qv";
    public String CV = "cv";//基础模版版本
    public String AV = "av";//幻灯片版本
    public String SRV = "srv";//屏保红包版本
    public String NMS = "nms";
    public String BPV = "bpv";//按钮显示控制
    public String PNR = "pnr";//推送收到的 消息红点
    public String OAV = "oav";
    public String RMV = "rmv";
    public String WARV = "warv";
    public String GARV = "garv";
    public String MCV = "mcv";//快捷方式主题版本
    public String PLV = "plv";
    
    @Override
    public String toString() {
        
        // toString 只输出版本类字段，不包含 pm、uid、bv、ua、coc、sid、sv、qv 等字段。
        return "gv: "+gv +" cv: "+cv+"hv: "+hv+" nv: "+nv+"av: "+av+" srv: "+srv+"nms: "+nms+" bpv: "
                +bpv+" pnr: "+pnr+" oav: "+oav+" rmv: "+rmv+" warv:  "+warv+" garv: "+garv+" mcv: "
                +mcv+" plv: "+plv;
    }
}
