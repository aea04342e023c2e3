package com.garlevel.lguser;
