// Stand-in for the update SDK's dialog callback: told when a newer version is offered and what the user chose.
package com.android.core.update.lib;

public interface IUpdateDialog {
    void show();

    void update();

    void ignore();

    void cancel();
}
