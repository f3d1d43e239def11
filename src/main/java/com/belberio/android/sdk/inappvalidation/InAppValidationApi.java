package com.belberio.android.sdk.inappvalidation;

import g.ac;

import h.b.o;
import h.b.s;

interface InAppValidationApi {

    @o(a = "/{endVersion}/in_app/validation")
    h.b_2<ac> validateInApp(@s(a = "endVersion") String endVersion, @h.b.a_2 ValidationRequest request);

}
