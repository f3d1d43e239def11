/*
 * Splits a raw byte array into AdStructure records and appends them, in order, to the caller's
 * list. It stops at the first terminator, negative length or invalid structure, and anything
 * already added stays in the list.
 */
package com.belberio.android.sdk.ble.device.gatt;

import java.util.Arrays;
import java.util.List;

class AdStructureParser {

	// each structure is a type byte, a length byte and length data bytes; a zero type or length ends the list
	public static void parseAdStructures(List<AdStructure> messages, byte[] input){

		if(input.length==0 || input.length<=2)
			return;
		
		boolean stop = false;
		int offset = 0;
		
		// The loop needs two bytes left to read a header. Inputs of two bytes or fewer produce
		// nothing.
		while(!stop && offset + 1 < input.length){
			byte type = input[offset++];
			byte length = input[offset++];

			if(type==0 || length==0)
				stop = true;
			else if(length < 0)
				stop = true;
			else{
				// Worked example: for {0x01, 0x02, 0xAA, 0xBB, 0x00, 0x00}, the first record has
				// type 1, length 2 and data AA BB, and the offset moves to 4. The next header has
				// type 0, so parsing stops. If a length runs past the end, copyOfRange pads the
				// copy with zero bytes.
				byte[] bytes = Arrays.copyOfRange(input, offset, offset+length);
				AdStructure message = new AdStructure(type, length, bytes);
				if(!message.isValid()){
					stop = true;
				}
				else{
					messages.add(message);
					offset += length;
				}
			}
		}
	}

}
