// Stand-in for vivo Push's action listener (com.vivo.push, vendor jar, not served): 0 is success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
