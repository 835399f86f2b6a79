package com.samsung.srk.multiairhockey.objects;

public interface IGameObject {
    /*
	 *to declare object interface 
	 *just as marker that all they must implement IGameObject.
	 *may be in future we can add some commone interface for most of objects
	 * 
	 */
}
