package com.galvenor.wcb.enterprise.common;

/**
 * 实现类用Handler的msg.what区分请求结果：0 失败，1 浏览量，3 讲堂，4 新闻，5 展会，6 首页数据，7 更多，12 banner
 */
public interface HandlerWhat {
}
