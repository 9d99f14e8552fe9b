package com.evnevel.miralempjanicapp.adapters.helpers
