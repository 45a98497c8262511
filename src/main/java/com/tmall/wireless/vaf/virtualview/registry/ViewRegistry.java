/*
 * Holds a registry configuration, an expression cache and a code loader, each supplied through a
 * setter. setConfig reads the configuration from the engine context instead of taking it directly.
 */
package com.tmall.wireless.vaf.virtualview.registry;

import com.tmall.wireless.vaf.engine.EngineContext;

public class ViewRegistry {
    private RegistryConfig config;
    private ExprCache exprCache;
    private CodeLoader codeLoader;

    public void setConfig(EngineContext engine) {
        config = engine.getRegistryConfig();
    }

    public void setExprCache(ExprCache exprCache) {
        this.exprCache = exprCache;
    }

    public void setCodeLoader(CodeLoader codeLoader ) {
        this.codeLoader = codeLoader;
    }

}
