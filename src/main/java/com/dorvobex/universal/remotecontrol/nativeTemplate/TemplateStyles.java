package com.dorvobex.universal.remotecontrol.nativeTemplate;

/**
 * Styles for a TemplateView. Callers only ever pass the defaults, so it holds no settings.
 */
public class TemplateStyles {
}
