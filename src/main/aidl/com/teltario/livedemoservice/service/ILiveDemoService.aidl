// The LiveDemoService app's interface (another program), as this app calls it.
package com.teltario.livedemoservice.service;

interface ILiveDemoService {
	int getDemoFlag();
	void writeDemoFlag(int flag);
	void setDisconnectWiFi(boolean disconnect);
	void offlineUpdateAPD();
	void onlineUpdateAPD();
}
