package bx;

/**
 * 组件交给其他模块的接口（如下载组件的 DownloadProvider）
 */
public interface ModuleProvider {
}
