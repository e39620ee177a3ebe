package service;

import bx.ModuleProvider;

/**
 * 组件对外服务接口的基类型，即 provider() 交出的 ModuleProvider
 */
public interface BaseService extends ModuleProvider {
}
