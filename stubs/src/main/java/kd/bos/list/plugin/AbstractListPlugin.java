package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the platform's base list plug-in.
 */
public abstract class AbstractListPlugin extends AbstractFormPlugin {
}
