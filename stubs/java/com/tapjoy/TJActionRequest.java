// Stand-in for Tapjoy's TJActionRequest (com.tapjoy, served by no registry): only its type is used.
package com.tapjoy;

public interface TJActionRequest {
}
